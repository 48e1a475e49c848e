/*
 * Stand-in backend (not part of the app): the phone area codes the login and register screens offer
 * (SelectAreaCodeActivity → AreaCodeApi). Each entry is an AreaCodeBean: cnName, enName, phoneCode,
 * name, enAbbr.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AreaCodeEndpoints {

    /** cnName, enName, phoneCode, enAbbr. */
    private static final String[][] AREAS = {
            {"中国", "China", "86", "CN"},
            {"中国香港", "Hong Kong", "852", "HK"},
            {"中国澳门", "Macao", "853", "MO"},
            {"中国台湾", "Taiwan", "886", "TW"},
            {"澳大利亚", "Australia", "61", "AU"},
            {"美国", "United States", "1", "US"},
            {"英国", "United Kingdom", "44", "GB"},
            {"日本", "Japan", "81", "JP"},
            {"韩国", "Korea", "82", "KR"},
            {"新加坡", "Singapore", "65", "SG"},
            {"德国", "Germany", "49", "DE"},
            {"法国", "France", "33", "FR"},
            {"加拿大", "Canada", "1", "CA"},
            {"马来西亚", "Malaysia", "60", "MY"},
    };

    private AreaCodeEndpoints() {
    }

    static void register(StandInServer server) {
        // 国家区号: form isPage ("0" = the whole list)
        server.register("user/phoneCode/findPhoneCode", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] area : AREAS) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("cnName", area[0]);
                bean.put("enName", area[1]);
                bean.put("phoneCode", area[2]);
                bean.put("name", area[0]);
                bean.put("enAbbr", area[3]);
                list.add(bean);
            }
            return Results.ok(list);
        });
    }
}
