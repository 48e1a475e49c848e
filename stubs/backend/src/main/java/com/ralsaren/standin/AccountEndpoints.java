/*
 * Stand-in backend (not part of the app): the account endpoints a first real call needs —
 * verification code (send, check), registry, password login, SMS login, password set/reset and user info.
 * Paths and fields are the ones the app's Retrofit interfaces send (UserServiceAPI, RegisterAPI,
 * ResetPwdAPI, SetNickNameAndPwdAPI, PersonalServiceAPI/IndexAPI/SystemApi getUserInfo).
 */
package com.ralsaren.standin;

import java.util.Map;
import java.util.UUID;

public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        // 发送验证码: form type, phone, phoneAreaCode
        server.register("user/verificationCode/sendMessage", request -> {
            String phone = request.param("phone");
            if (phone == null || phone.isEmpty()) return Results.fail(Results.BAD_REQUEST, "phone is required");
            String code = accounts.issueCode(phone);
            System.out.println("[stand-in] verification code for " + phone + ": " + code);
            return Results.ok("");
        });

        // 校验验证码: form phone, code, type, phoneAreaCode; the code stays usable for the next step
        server.register("user/verificationCode/checkCode", request -> {
            if (!accounts.checkCode(request.param("phone"), request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            return Results.ok(null);
        });

        // 注册: JSON phone, code, invitationCode, phoneAreaCode
        server.register("auth/authentication/registryNew", request -> {
            String phone = request.param("phone");
            if (!accounts.useCode(phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            if (accounts.find(phone) != null) {
                return Results.fail(Results.ACCOUNT_EXISTS, "this phone is already registered");
            }
            Account account = accounts.create(phone, request.param("phoneAreaCode"));
            return Results.ok(loginBean(accounts, account));
        });

        // 账号登陆: JSON username "<phoneAreaCode>_<phone>", password (hashed on the device)
        server.register("auth/authentication/form", request -> {
            String username = request.param("username");
            if (username == null) return Results.fail(Results.BAD_REQUEST, "username is required");
            int split = username.indexOf('_');
            Account account = accounts.find(split < 0 ? username : username.substring(split + 1));
            if (account == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            String password = request.param("password");
            if (account.passwordHash == null || !account.passwordHash.equals(password)) {
                return Results.fail(Results.WRONG_PASSWORD, "wrong account or password");
            }
            return Results.ok(loginBean(accounts, account));
        });

        // 验证码登陆: JSON phone, code, phoneAreaCode
        server.register("auth/authentication/mobile", request -> {
            String phone = request.param("phone");
            if (!accounts.useCode(phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            Account account = accounts.find(phone);
            if (account == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            return Results.ok(loginBean(accounts, account));
        });

        // 忘记/重置登录密码: JSON password (hashed), phone, code, phoneAreaCode
        server.register("user/user/updatePassword", request -> {
            String phone = request.param("phone");
            if (!accounts.useCode(phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            Account account = accounts.find(phone);
            if (account == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            account.passwordHash = request.param("password");
            return Results.ok(null);
        });

        // 设置昵称和密码: form userId, nickname, password
        server.register("user/user/setPasswordName", request -> {
            Account account = accounts.findById(request.param("userId"));
            if (account == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            String nickname = request.param("nickname");
            if (nickname != null && !nickname.isEmpty()) account.nickname = nickname;
            account.passwordHash = request.param("password");
            return Results.ok(null);
        });

        // 用户信息: form userId; an unknown bearer token means the login expired
        server.register("user/user/info", request -> {
            String token = request.bearerToken();
            if (token != null && accounts.byToken(token) == null) {
                return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            }
            Account account = accounts.findById(request.param("userId"));
            if (account == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            return Results.ok(account.userFields());
        });
    }

    /** The LoginBean the app saves: the user fields plus a new token. */
    private static Map<String, Object> loginBean(AccountStore accounts, Account account) {
        Map<String, Object> bean = account.userFields();
        bean.put("access_token", accounts.login(account));
        bean.put("refresh_token", UUID.randomUUID().toString());
        bean.put("token_type", "bearer");
        bean.put("expires_in", 43199);
        bean.put("scope", "server");
        bean.put("jti", UUID.randomUUID().toString());
        return bean;
    }
}
