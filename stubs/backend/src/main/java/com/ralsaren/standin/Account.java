/*
 * Stand-in backend (not part of the app): one registered user.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Account {

    public final String id;
    public String phone;
    public String phoneAreaCode;
    public String nickname;
    public String imgUrl = "";
    /** The password exactly as the app sends it (already hashed on the device); null until set. */
    public String passwordHash;
    /** The public keys of the user's devices (the app reports its key with user/uPublicKey/master). */
    public final List<String> publicKeys = new ArrayList<>();

    Account(String id, String phone, String phoneAreaCode) {
        this.id = id;
        this.phone = phone;
        this.phoneAreaCode = phoneAreaCode;
        this.nickname = phone;
    }

    /** The user fields shared by the login answer (LoginBean) and user/user/info. */
    Map<String, Object> userFields() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("userId", id);
        map.put("phone", phone);
        map.put("phoneAreaCode", phoneAreaCode);
        map.put("nickname", nickname);
        map.put("imgUrl", imgUrl);
        map.put("authStatus", "0");
        map.put("oldSpacePkStatus", 0);
        map.put("bindingCode", Boolean.FALSE);
        return map;
    }
}
