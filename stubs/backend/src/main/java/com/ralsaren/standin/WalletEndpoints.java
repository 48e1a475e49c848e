/*
 * Stand-in backend (not part of the app): the wallet of each user — balance and revenue
 * (WalletInfoBean), bound phone / payment password flags (CheckPhoneAndPwdBean), the recharge
 * presets (RechargeBean), recharge orders (order/apppay/zfbPay, weixinPay: kept unpaid, for the
 * payment service answers the app itself, and the stand-in Alipay/WeChat answer unpaid) and bank
 * cards (BankModel: id, bankNumber, bankName, cardNumber, name, isDefault), the withdraw limits
 * (WithdrawModel), the balance changes of the account detail (AccountBalanceDetailBean), the bill
 * (BillFlowBean), the phone bound before a payment password (user/user/userBindingPhone), the payment password (set, check: a wrong one answers 2003, the fifth in a row
 * locks it, 1192) and the orders other apps hand over by QR code to be paid from the balance
 * (FittimeOrderBean). Paths and fields are those of PersonalServiceAPI, RechargeServiceAPI,
 * BankCardListAPI, NewBinkBankCardAPI, BillFragmentAPI, SetPaymentPwdAPI and FittimePaymentAPI.
 * The user is the one whose token the app sends.
 */
package com.ralsaren.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Collections;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class WalletEndpoints {

    /** The recharge presets: id, title, rmb, imcoreNum. */
    private static final String[][] PRESETS = {
            {"r6", "6元", "6", "60"},
            {"r30", "30元", "30", "300"},
            {"r98", "98元", "98", "980"},
            {"r298", "298元", "298", "2980"},
    };

    /** Card BINs the card lookup knows: prefix, bank code (BankInfoMap's keys), card type (DC debit, CC credit). */
    private static final String[][] BINS = {
            {"622202", "ICBC", "DC"},
            {"621226", "ICBC", "DC"},
            {"625330", "ICBC", "CC"},
            {"621700", "CCB", "DC"},
            {"621661", "BOC", "DC"},
            {"622262", "COMM", "DC"},
    };

    private static final Map<StandInServer, WalletEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** Orders of other apps waiting to be paid by scanning their code: FittimeOrderBean fields plus status. */
    private final Map<String, Map<String, Object>> payOrders = new ConcurrentHashMap<>();

    /** Wrong payment password, and locked after PAY_PASSWORD_TRIES wrong ones in a row (AppPaymentBaseActivity's codes). */
    public static final int PAY_PASSWORD_WRONG = 2003;
    public static final int PAY_PASSWORD_LOCKED = 1192;
    public static final int PAY_PASSWORD_TRIES = 5;
    public static final int BALANCE_TOO_LOW = 9001;

    /** One user's wallet. */
    public static final class Wallet {
        public BigDecimal availableAmount = BigDecimal.ZERO;
        public BigDecimal availableRevenue = BigDecimal.ZERO;
        public boolean hasPayPassword;
        public boolean bindingPhone;
        /** Recharge orders: id, payMode, amount, status ("unpaid" until the payment service says paid). */
        public final List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<>());
        /** The verified real name and ID card number (user/user/selectNameIdentityCard); null until verified. */
        public String realName;
        public String identityCard;
        /** Bank cards as BankModel reads them. */
        public final List<Map<String, Object>> cards = Collections.synchronizedList(new ArrayList<>());
        /** Balance changes as AccountBalanceDetailBean reads them, each with its detailedType; newest last. */
        public final List<Map<String, Object>> tradeLogs = Collections.synchronizedList(new ArrayList<>());
        /** The digest of the payment password as the app sends it; null until set. */
        public String payPassword;
        public int wrongPayPasswords;
        /** The bill as BillFlowBean reads it (tradeType 1 in, 2 out, 3 to card, 4 in app); newest last. */
        public final List<Map<String, Object>> bills = Collections.synchronizedList(new ArrayList<>());
    }

    /** Single withdraw limits and the monthly allowance (WithdrawModel minMoney, maxMoney, withdrawMoney). */
    public static final int MIN_WITHDRAW = 100;
    public static final int MAX_WITHDRAW = 50000;

    private WalletEndpoints() {
    }

    /** The wallets of a running stand-in (for the console and tests). */
    public static WalletEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    public Wallet wallet(String userId) {
        return wallets.computeIfAbsent(userId, id -> new Wallet());
    }

    static void register(StandInServer server) {
        WalletEndpoints state = new WalletEndpoints();
        BY_SERVER.put(server, state);
        AccountStore accounts = server.accounts();

        // 钱包余额: GET ?userId
        server.register("user/wallet/userId", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Wallet wallet = state.wallet(account.id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("availableAmount", wallet.availableAmount.toPlainString());
            info.put("availableRevenue", wallet.availableRevenue.toPlainString());
            return Results.ok(info);
        });

        // 是否绑定手机、设置支付密码: form userId
        server.register("user/user/isBindingPhonePayPassword", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Wallet wallet = state.wallet(account.id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("hasPayPassword", wallet.hasPayPassword);
            info.put("isBindingPhone", wallet.bindingPhone);
            return Results.ok(info);
        });

        // 首充礼包: offered while the user has no paid recharge
        server.register("order/order/showRechange", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            for (Map<String, Object> order : state.wallet(account.id).orders) {
                if ("paid".equals(order.get("status"))) return Results.ok(null);
            }
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("id", "first");
            gift.put("title", "首充6元得60");
            return Results.ok(gift);
        });

        // 充值配置
        server.register("order/config/rechargeConfigList", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] preset : PRESETS) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", preset[0]);
                bean.put("title", preset[1]);
                bean.put("rmb", preset[2]);
                bean.put("imcoreNum", preset[3]);
                bean.put("payableMoney", preset[2]);
                list.add(bean);
            }
            return Results.ok(list);
        });

        // 支付宝充值下单: JSON goodsId, goodsNum, userId, payMode, unitPrice, appPayType → the order string
        server.register("order/apppay/zfbPay", request -> {
            Object order = state.placeOrder(accounts, request);
            if (order instanceof Map && ((Map<?, ?>) order).containsKey("code")) return order;
            Map<?, ?> placed = (Map<?, ?>) order;
            // The order string holds only the order id, amount and subject, with no app id and no
            // signature, unlike a real Alipay app-pay order string, which Alipay requires to be
            // signed.
            return Results.ok("out_trade_no=" + placed.get("id") + "&total_amount=" + placed.get("amount")
                    + "&subject=recharge");
        });

        // 微信充值下单: same fields → WeChatPayModel
        server.register("order/apppay/weixinPay", request -> {
            Object order = state.placeOrder(accounts, request);
            if (order instanceof Map && ((Map<?, ?>) order).containsKey("code")) return order;
            Map<?, ?> placed = (Map<?, ?>) order;
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("appid", "wx-standin");
            model.put("partnerid", "standin");
            // The prepayid is made up from the order id, unlike a real WeChat Pay order, whose
            // prepayid is issued by WeChat Pay, and the sign below is a fixed value rather than a
            // signature computed over these fields.
            model.put("prepayid", "prepay-" + placed.get("id"));
            model.put("packageValue", "Sign=WXPay");
            model.put("noncestr", String.valueOf(placed.get("id")));
            model.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            model.put("sign", "standin");
            return Results.ok(model);
        });

        // 银行卡列表: form userId
        server.register("user/bankcard/bankList", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            synchronized (state.wallet(account.id).cards) {
                return Results.ok(new ArrayList<>(state.wallet(account.id).cards));
            }
        });

        // 设为默认: form bankCardId, userId
        server.register("user/bankcard/setUpDefault", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> cards = state.wallet(account.id).cards;
            synchronized (cards) {
                if (find(cards, request.param("bankCardId")) == null) {
                    return Results.fail(Results.NOT_FOUND, "no such bank card");
                }
                for (Map<String, Object> card : cards) {
                    card.put("isDefault", card.get("id").equals(request.param("bankCardId")) ? 1 : 0);
                }
            }
            return Results.ok(null);
        });

        // 删除银行卡: form bankCardId
        server.register("user/bankcard/delete", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> cards = state.wallet(account.id).cards;
            synchronized (cards) {
                Map<String, Object> card = find(cards, request.param("bankCardId"));
                if (card == null) return Results.fail(Results.NOT_FOUND, "no such bank card");
                cards.remove(card);
            }
            return Results.ok(null);
        });

        // 绑定银行卡: JSON bankName, bankNumber, cardNumber, bankAdderss, userId
        server.register("user/bankcard/add", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String cardNumber = request.param("cardNumber");
            if (cardNumber == null || cardNumber.isEmpty()) {
                return Results.fail(Results.BAD_REQUEST, "cardNumber is required");
            }
            Wallet wallet = state.wallet(account.id);
            if (wallet.realName == null) return Results.fail(Results.BAD_REQUEST, "real-name verification required");
            state.addCard(account.id, request.param("bankName"), request.param("bankNumber"), cardNumber,
                    wallet.realName);
            return Results.ok(null);
        });

        // 实名信息（绑卡页显示持卡人）: form userId → FriendSpaceBean.UserBean realName, identityCard
        server.register("user/user/selectNameIdentityCard", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Wallet wallet = state.wallet(account.id);
            if (wallet.realName == null) return Results.fail(Results.BAD_REQUEST, "real-name verification required");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", account.id);
            user.put("realName", wallet.realName);
            user.put("identityCard", wallet.identityCard);
            return Results.ok(user);
        });

        // 提现信息: GET userId → WithdrawModel (balance, limits, this month's allowance, default card masked)
        server.register("user/wallet/withdrawInfo", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Wallet wallet = state.wallet(account.id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("money", wallet.availableAmount);
            info.put("minMoney", MIN_WITHDRAW);
            info.put("maxMoney", MAX_WITHDRAW);
            info.put("withdrawMoney", MAX_WITHDRAW);
            synchronized (wallet.cards) {
                for (Map<String, Object> card : wallet.cards) {
                    String number = String.valueOf(card.get("cardNumber"));
                    if (Integer.valueOf(1).equals(card.get("isDefault")) && number.length() > 4) {
                        info.put("card", number.substring(0, 3) + "*****" + number.substring(number.length() - 4));
                    }
                }
            }
            return Results.ok(info);
        });

        // 资金明细: form userId, detailedType, isPage, pageNo, pageSize; newest first
        server.register("order/tradeLogs/detailedList", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> logs = state.wallet(account.id).tradeLogs;
            synchronized (logs) {
                for (int i = logs.size() - 1; i >= 0; i--) {
                    if (String.valueOf(logs.get(i).get("detailedType")).equals(request.param("detailedType"))) {
                        list.add(logs.get(i));
                    }
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 已登录用户绑定手机号: form userId, phone, code (the SMS code sent to that phone)
        server.register("user/user/userBindingPhone", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String phone = request.param("phone");
            Account holder = accounts.find(phone);
            if (holder != null && holder != account) return Results.fail(Results.ACCOUNT_EXISTS, "phone already bound");
            if (!accounts.useCode(phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            accounts.changePhone(account, phone, account.phoneAreaCode);
            state.wallet(account.id).bindingPhone = true;
            return Results.ok(null);
        });

        // 设置支付密码: form userId, payPassword (the app's digest); an empty digest is no password
        server.register("user/user/settingPayPassword", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String digest = request.param("payPassword");
            if (digest == null || digest.isEmpty()) return Results.fail(Results.BAD_REQUEST, "payPassword is required");
            Wallet wallet = state.wallet(account.id);
            wallet.payPassword = digest;
            wallet.hasPayPassword = true;
            wallet.wrongPayPasswords = 0;
            return Results.ok(null);
        });

        // 校验原支付密码: form userId, oldPayPassword
        server.register("user/user/confirmOldPayPassword", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> refused = checkPayPassword(state.wallet(account.id), request.param("oldPayPassword"));
            return refused != null ? refused : Results.ok(null);
        });

        // 账单: form userId, tradeType (0 all), dateYM (yyyy-MM of createdOn), isPage, pageNo, pageSize; newest first
        server.register("order/tradeLogs/list", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String type = request.param("tradeType");
            String month = request.param("dateYM");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> bills = state.wallet(account.id).bills;
            synchronized (bills) {
                for (int i = bills.size() - 1; i >= 0; i--) {
                    Map<String, Object> bill = bills.get(i);
                    boolean typeMatches = type == null || "0".equals(type) || type.equals(String.valueOf(bill.get("tradeType")));
                    boolean monthMatches = month == null || month.isEmpty() || month.equals(
                            new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date((Long) bill.get("createdOn"))));
                    if (typeMatches && monthMatches) list.add(bill);
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 扫码支付订单: GET orderId → FittimeOrderBean
        server.register("order/imcorepay/order", request -> {
            Map<String, Object> order = state.payOrders.get(String.valueOf(request.param("orderId")));
            return order == null ? Results.fail(Results.NOT_FOUND, "no such order") : Results.ok(order);
        });

        // 扫码支付: JSON type, buyUserId, paySource, imCoreOrderId, payPassword; paid from the balance
        server.register("order/imcorepay/pay", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> order = state.payOrders.get(String.valueOf(request.param("imCoreOrderId")));
            if (order == null) return Results.fail(Results.NOT_FOUND, "no such order");
            Wallet wallet = state.wallet(account.id);
            synchronized (wallet) {
                Map<String, Object> refused = checkPayPassword(wallet, request.param("payPassword"));
                if (refused != null) return refused;
                BigDecimal price = new BigDecimal(String.valueOf(order.get("price")));
                if (wallet.availableAmount.compareTo(price) < 0) return Results.fail(BALANCE_TOO_LOW, "balance too low");
                wallet.availableAmount = wallet.availableAmount.subtract(price);
                order.put("status", "paid");
            }
            return Results.ok(null);
        });

        // 银行卡 BIN 查询 (the app's https://ccdcapi.alipay.com/validateAndCacheCardInfo.json, sent here):
        // GET cardNo, cardBinCheck → BankCardInfo without the BaseResponse wrapper
        server.register("validateAndCacheCardInfo.json", request -> {
            String cardNo = request.param("cardNo");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("key", cardNo);
            info.put("validated", Boolean.FALSE);
            info.put("stat", "ok");
            if (luhn(cardNo)) {
                for (String[] bin : BINS) {
                    if (cardNo.startsWith(bin[0])) {
                        info.put("validated", Boolean.TRUE);
                        info.put("bank", bin[1]);
                        info.put("cardType", bin[2]);
                    }
                }
            }
            return info;
        });
    }

    /** The Luhn check digit test every bank card number passes. */
    private static boolean luhn(String number) {
        if (number == null || !number.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** Adds a bank card; the first card of a user is the default. */
    public Map<String, Object> addCard(String userId, String bankName, String bankNumber, String cardNumber,
                                       String name) {
        List<Map<String, Object>> cards = wallet(userId).cards;
        synchronized (cards) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", "card" + nextId.getAndIncrement());
            card.put("bankNumber", bankNumber);
            card.put("bankName", bankName);
            card.put("cardNumber", cardNumber);
            card.put("name", name);
            card.put("isDefault", cards.isEmpty() ? 1 : 0);
            cards.add(card);
            return card;
        }
    }

    /** Records a balance change of a user in yuan (moneyType 1) under a detailedType. */
    public Map<String, Object> addTradeLog(String userId, int detailedType, String describe, String money) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", "T" + nextId.getAndIncrement());
        log.put("userId", userId);
        log.put("detailedType", detailedType);
        log.put("describe", describe);
        log.put("money", money);
        log.put("moneyType", 1);
        log.put("handlerCode", 1);
        log.put("createdOn", System.currentTimeMillis());
        wallet(userId).tradeLogs.add(log);
        return log;
    }

    /** Null if the digest is the user's payment password; else the refusal (wrong, or locked after the last try). */
    private static Map<String, Object> checkPayPassword(Wallet wallet, String digest) {
        synchronized (wallet) {
            if (wallet.wrongPayPasswords >= PAY_PASSWORD_TRIES) {
                return Results.fail(PAY_PASSWORD_LOCKED, "payment password locked");
            }
            if (wallet.payPassword == null || digest == null || digest.isEmpty() || !wallet.payPassword.equals(digest)) {
                wallet.wrongPayPasswords++;
                int left = PAY_PASSWORD_TRIES - wallet.wrongPayPasswords;
                return left == 0 ? Results.fail(PAY_PASSWORD_LOCKED, "payment password locked")
                        : Results.fail(PAY_PASSWORD_WRONG, "payment password wrong, " + left + " tries left");
            }
            wallet.wrongPayPasswords = 0;
            return null;
        }
    }

    /** Records a bill entry of a user (BillFlowBean): money in yuan, imcoreMoney in coins, at createdOn. */
    public Map<String, Object> addBill(String userId, int tradeType, String money, String imcoreMoney, String targetId,
                                       long createdOn) {
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("id", "B" + nextId.getAndIncrement());
        bill.put("userId", userId);
        bill.put("tradeType", tradeType);
        bill.put("money", money);
        bill.put("imcoreMoney", imcoreMoney);
        bill.put("targetId", targetId);
        bill.put("createdOn", createdOn);
        wallet(userId).bills.add(bill);
        return bill;
    }

    /** An order another app hands over by QR code ({"type":1002,"imcoreOrderId":…}), waiting to be paid. */
    public Map<String, Object> addPayOrder(String subject, String price) {
        Map<String, Object> order = new LinkedHashMap<>();
        String id = "P" + nextId.getAndIncrement();
        order.put("imcoreOrderId", id);
        order.put("subject", subject);
        order.put("price", price);
        order.put("createdOn", System.currentTimeMillis());
        order.put("expiresMillisecond", 15 * 60 * 1000L);
        order.put("status", "unpaid");
        payOrders.put(id, order);
        return order;
    }

    private Object placeOrder(AccountStore accounts, ApiRequest request) {
        Account account = accounts.byToken(request.bearerToken());
        if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
        String amount = null;
        String goodsId = request.param("goodsId");
        for (String[] preset : PRESETS) {
            if (preset[0].equals(goodsId)) amount = preset[2];
        }
        if (amount == null) {
            try {
                BigDecimal typed = new BigDecimal(String.valueOf(request.param("unitPrice")));
                if (typed.signum() <= 0) return Results.fail(Results.BAD_REQUEST, "amount must be above 0");
                amount = typed.toPlainString();
            } catch (NumberFormatException e) {
                return Results.fail(Results.BAD_REQUEST, "no preset and no amount");
            }
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", "R" + nextId.getAndIncrement());
        order.put("payMode", request.param("payMode"));
        order.put("amount", amount);
        order.put("status", "unpaid");
        wallet(account.id).orders.add(order);
        return order;
    }

    private static Map<String, Object> find(List<Map<String, Object>> cards, String id) {
        for (Map<String, Object> card : cards) {
            if (card.get("id").equals(id)) return card;
        }
        return null;
    }
}
