/*
 * Stand-in backend (not part of the app): accounts, verification codes and login tokens, in memory.
 * Accounts are keyed by phone number; the area code is kept on the account.
 */
package com.ralsaren.standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountStore {

    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byId = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();

    /** Makes and keeps a 6-digit code for the phone (the "SMS"); a new one replaces the old. */
    public String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    /** The last code sent to the phone, for tests and the console. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True once per issued code: a matching code is used up. */
    public boolean useCode(String phone, String code) {
        return code != null && phone != null && codes.remove(phone, code);
    }

    /** True while the code is the last one sent to the phone; the code stays usable. */
    public boolean checkCode(String phone, String code) {
        return code != null && phone != null && code.equals(codes.get(phone));
    }

    public Account find(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public Account findById(String id) {
        return id == null ? null : byId.get(id);
    }

    public synchronized Account create(String phone, String phoneAreaCode) {
        Account account = new Account(String.valueOf(nextId.getAndIncrement()), phone, phoneAreaCode);
        byPhone.put(phone, account);
        byId.put(account.id, account);
        return account;
    }

    /** A new access token for the account. */
    public String login(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    /** The account of a token, or null when the token is unknown (login expired). */
    public Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Every account, for searches. */
    public java.util.Collection<Account> all() {
        return byId.values();
    }

    /** Moves the account to a new phone (and area code); the old phone is free again. */
    public synchronized void changePhone(Account account, String phone, String phoneAreaCode) {
        byPhone.remove(account.phone);
        account.phone = phone;
        account.phoneAreaCode = phoneAreaCode;
        byPhone.put(phone, account);
    }
}
