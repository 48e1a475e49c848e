/*
 * Stand-in backend (not part of the app): chat translation.
 * - api/trans/vip/translate (form q, from, to, appid, salt, sign): a PLAIN STAND-IN of the Baidu
 *   translate service the app calls at api.fanyi.baidu.com (its fixed host goes to HttpConfig's
 *   address like every other). No translation engine is rebuilt here: each line of q comes back
 *   tagged with the target language, dst = "[to] line", in the service's answer shape
 *   {from, to, trans_result:[{src, dst}]} (TranslateResultInfo); with from "auto" the source
 *   language is "zh" when the text holds Chinese characters, else "en". No q: error_code 54000.
 * - msg/groupChat/translation/setting (JSON spaceId, languageType, openType): the logged-in user
 *   (token) turns translation of a space's chat on (openType != 0, into languageType; messages
 *   after this moment are translated) or off (0); answers true.
 * - msg/groupChat/v4/list: the answer of MessageEndpoints' list gets the user's setting for the
 *   space as translationData {openType, userId, spaceId, translationTime, languageType}.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TranslateEndpoints {

    private TranslateEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        // user id + " " + space id -> TranslationData
        Map<String, Map<String, Object>> settings = new ConcurrentHashMap<>();

        // appid, salt and sign are never read in this stub, unlike the Baidu translate service,
        // which checks the sign and answers an error_code when it does not match.
        server.register("api/trans/vip/translate", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String q = request.param("q");
            if (q == null || q.isEmpty()) {
                answer.put("error_code", "54000");
                answer.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
                return answer;
            }
            String to = request.param("to");
            String from = request.param("from");
            // Only "zh" or "en" come out of this stub's detection; the Baidu service detects many
            // more languages.
            answer.put("from", from == null || "auto".equals(from) ? (q.matches("(?s).*[\\u4e00-\\u9fff].*") ? "zh" : "en") : from);
            answer.put("to", to);
            List<Map<String, Object>> results = new ArrayList<>();
            for (String line : q.split("\n")) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("src", line);
                result.put("dst", "[" + to + "] " + line);
                results.add(result);
            }
            answer.put("trans_result", results);
            return answer;
        });

        server.register("msg/groupChat/translation/setting", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String spaceId = request.param("spaceId");
            String openType = request.param("openType");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("openType", openType == null ? 0 : Integer.parseInt(openType));
            data.put("userId", user.id);
            data.put("spaceId", spaceId);
            data.put("translationTime", System.currentTimeMillis());
            data.put("languageType", request.param("languageType"));
            settings.put(user.id + " " + spaceId, data);
            return Results.ok(true);
        });

        Endpoint list = server.endpoint("msg/groupChat/v4/list");
        server.register("msg/groupChat/v4/list", request -> {
            Object answer = list.handle(request);
            Account user = accounts.byToken(request.bearerToken());
            Object data = ((Map<?, ?>) answer).get("data");
            if (user != null && data instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> info = (Map<String, Object>) data;
                info.put("translationData", settings.get(user.id + " " + request.param("spaceId")));
            }
            return answer;
        });
    }
}
