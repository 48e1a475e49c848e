/*
 * Stand-in backend (not part of the app): goods and orders — the home page's recommended goods
 * (space/stroll/strollList: paid ones in shouFeiResult, free ones in mianFeiResult) and the market
 * (space/space/shareMe/list), a goods item's detail and comments
 * (space/goods/getGoodsDtoById, msg/comment/list, save), opening a free or bought one (user/user/v2/openMyService), buying it (order/order/add, order/order/v2/add) and the order list and cancel of MyOrderActivity's
 * OrderFragment (order/order/list, order/order/cancel), and the seller's goods management
 * (space/space/goodsByUser, space/goods/soldOut, delGoods) the goods search (space/stroll/searchByStroll) and the
 * forum posts of the user apps (internetbar/forumPosts/insertForumPosts, queryForumPosts), and putting a file on
 * sale (space/goods/addGoods, addGoodToReceptionRoom); the rankings (space/stroll/getPageList), a shop's goods for
 * visitors (space/space/shareMe/goods), deleting a comment (msg/comment/deleteReply) and praising a post
 * (internetbar/forumPosts/insertPraise) or commenting on it (internetbar/comment/save, list). Orders carry the fields the app's
 * OrderInfoBean reads; orderCode 0 = unpaid (30 minutes to pay), 2 = paid, 3 = cancelled.
 */
package com.ralsaren.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CommerceEndpoints {

    public static final int UNPAID = 0;
    public static final int PAID = 2;
    public static final int CANCELLED = 3;
    /** How long an order waits for payment. */
    public static final long PAY_WITHIN_MS = 30 * 60 * 1000L;

    private static final Map<StandInServer, CommerceEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** One goods item on sale in a space. */
    public static final class Goods {
        public final String id;
        public final String sellUserId;
        public final String spaceId;
        public final String name;
        public final String price;
        public String info = "";
        /** The goods image and the seller's file sold (space/goods/addGoods). */
        public String imgUrl = "";
        public String fileId;
        /** How many can be sold; -1 = no limit. */
        public int stock = -1;
        /** 1 = on sale, 2 = taken off the shelf by its seller (space/goods/soldOut). */
        public int putStatus = 1;
        public final List<Map<String, Object>> comments = new ArrayList<>();

        Goods(String id, String sellUserId, String spaceId, String name, String price) {
            this.id = id;
            this.sellUserId = sellUserId;
            this.spaceId = spaceId;
            this.name = name;
            this.price = price;
        }
    }

    /** One order; orderCode changes as it is paid or cancelled. */
    public static final class Order {
        public final String id;
        public final String userId;
        public final Goods goods;
        public final int num;
        public final long createdOn;
        public int orderCode = UNPAID;

        Order(String id, String userId, Goods goods, int num, long createdOn) {
            this.id = id;
            this.userId = userId;
            this.goods = goods;
            this.num = num;
            this.createdOn = createdOn;
        }
    }

    private final AccountStore accounts;
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** Forum posts of the user apps (ForumPostsDtoBean fields), oldest first. */
    private final List<Map<String, Object>> posts = new ArrayList<>();
    /** Comments on the posts (PostCommentBean fields), oldest first. */
    private final List<Map<String, Object>> postComments = new ArrayList<>();
    /** Post id -> the users who praised it. */
    private final Map<String, java.util.Set<String>> praised = new java.util.HashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private CommerceEndpoints(AccountStore accounts) {
        this.accounts = accounts;
    }

    /** The goods and orders of a server, for tests. */
    public static CommerceEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** Puts a goods item on sale; returns it. */
    public synchronized Goods addGoods(String sellUserId, String spaceId, String name, String price) {
        Goods item = new Goods("G" + nextId.getAndIncrement(), sellUserId, spaceId, name, price);
        goods.put(item.id, item);
        return item;
    }

    /** A new unpaid order of num items, as order/order/add makes it; null when the goods is unknown. */
    public synchronized Order placeOrder(String userId, String goodsId, int num) {
        Goods item = goods.get(goodsId);
        if (item == null || item.putStatus != 1) return null;
        if (item.stock != -1 && sold(item) + num > item.stock) return null;
        Order order = new Order(String.valueOf(System.currentTimeMillis() / 1000) + nextId.getAndIncrement(),
                userId, item, num, System.currentTimeMillis());
        orders.add(order);
        return order;
    }

    /** A new post of the user in the user app's forum (ForumPostsDtoBean fields), with its images
     * (postsUrls, comma-separated; may be null) as attachmentExtensions; returns it. */
    public synchronized Map<String, Object> addPost(Account user, String moduleConfigId, String content, String postsUrls) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (String url : postsUrls == null || postsUrls.isEmpty() ? new String[0] : postsUrls.split(",")) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("resourceUrl", url);
            images.add(image);
        }
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", "P" + nextId.getAndIncrement());
        post.put("moduleConfigId", moduleConfigId);
        post.put("userId", user.id);
        post.put("nickName", user.nickname);
        post.put("content", content);
        post.put("createdOn", String.valueOf(System.currentTimeMillis()));
        post.put("statusCode", 1);
        post.put("praiseCountBackend", 0);
        post.put("whetherLike", Boolean.FALSE);
        post.put("postsUrls", postsUrls);
        post.put("attachmentExtensions", images);
        posts.add(post);
        return post;
    }

    /** A goods item by id; null when unknown or deleted. */
    public synchronized Goods goods(String id) {
        return goods.get(id);
    }

    /** Items of the goods in orders that are not cancelled. */
    public synchronized int sold(Goods item) {
        int count = 0;
        for (Order order : orders) {
            if (order.goods == item && order.orderCode != CANCELLED) count += order.num;
        }
        return count;
    }

    /** The goods in the space, oldest first. */
    public synchronized List<Goods> goodsIn(String spaceId) {
        List<Goods> list = new ArrayList<>();
        for (Goods item : goods.values()) {
            if (item.spaceId.equals(spaceId)) list.add(item);
        }
        return list;
    }

    /** How many goods are on sale in the space (a shop's goods count). */
    public synchronized int onSale(String spaceId) {
        int count = 0;
        for (Goods item : goods.values()) {
            if (item.spaceId.equals(spaceId) && item.putStatus == 1) count++;
        }
        return count;
    }

    public synchronized Order order(String id) {
        for (Order order : orders) {
            if (order.id.equals(id)) return order;
        }
        return null;
    }

    static void register(StandInServer server, AccountStore accounts) {
        CommerceEndpoints state = new CommerceEndpoints(accounts);
        BY_SERVER.put(server, state);

        // 首页推荐: form userId; goods priced above 0 are "收费", the rest "免费", newest first
        server.register("space/stroll/strollList", request -> {
            List<Map<String, Object>> paid = new ArrayList<>();
            List<Map<String, Object>> free = new ArrayList<>();
            synchronized (state) {
                List<Goods> all = new ArrayList<>(state.goods.values());
                Collections.reverse(all);
                for (Goods item : all) {
                    if (item.putStatus != 1) continue;
                    (new BigDecimal(item.price).signum() > 0 ? paid : free).add(state.indexBean(item));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shouFeiResult", paid);
            data.put("mianFeiResult", free);
            return Results.ok(data);
        });

        // 行情: form spaceType, userId, pageNo, pageSize, isPage; every goods on sale, newest first
        server.register("space/space/shareMe/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                List<Goods> all = new ArrayList<>(state.goods.values());
                Collections.reverse(all);
                for (Goods item : all) {
                    if (item.putStatus != 1) continue;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    SpaceEndpoints.Space space = server.spaces().space(item.spaceId);
                    Account seller = accounts.findById(item.sellUserId);
                    bean.put("gId", item.id);
                    bean.put("goodsName", item.name);
                    bean.put("goodsPrice", item.price);
                    bean.put("spaceId", item.spaceId);
                    bean.put("spaceName", space == null ? item.spaceId : space.name);
                    bean.put("nickName", seller == null ? "" : seller.nickname);
                    bean.put("count", state.onSale(item.spaceId));
                    bean.put("userId", item.sellUserId);
                    bean.put("uId", item.sellUserId);
                    bean.put("payType", 0);
                    bean.put("putStatus", 1);
                    bean.put("totalNum", -1);
                    bean.put("usedNum", 0);
                    list.add(bean);
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 商品详情: form goodsId, userId (SpaceCommodityInfoBean; putStatus 1 = on sale, payType 0 = paid)
        server.register("space/goods/getGoodsDtoById", request -> {
            synchronized (state) {
                Goods item = state.goods.get(request.param("goodsId"));
                if (item == null) return Results.fail(Results.NOT_FOUND, "no such goods");
                return Results.ok(state.goodsBean(item));
            }
        });

        // 评论列表: form resourceId, isPage, pageNo, pageSize; newest first
        server.register("msg/comment/list", request -> {
            synchronized (state) {
                Goods item = state.goods.get(request.param("resourceId"));
                if (item == null) return Results.ok(new ArrayList<>());
                List<Map<String, Object>> list = new ArrayList<>(item.comments);
                Collections.reverse(list);
                return Results.ok(FriendEndpoints.page(list, request));
            }
        });

        // 发表评论: JSON resourceId, commentUserId, commentContent
        server.register("msg/comment/save", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String content = request.param("commentContent");
            if (content == null || content.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "commentContent is required");
            synchronized (state) {
                Goods item = state.goods.get(request.param("resourceId"));
                if (item == null) return Results.fail(Results.NOT_FOUND, "no such goods");
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("id", "C" + state.nextId.getAndIncrement());
                comment.put("resourceId", item.id);
                comment.put("commentUserId", user.id);
                comment.put("commentUserName", user.nickname);
                comment.put("commentContent", content);
                comment.put("ctime", System.currentTimeMillis());
                item.comments.add(comment);
            }
            return Results.ok(null);
        });

        // 上架商品: JSON userId, spaceId, fileId, goodsName, goodsPrice ("-1" = free), goodsInfo, imgUrl;
        // answers the new goods id (addGoodToReceptionRoom: the same from the new edit screen)
        Endpoint sell = request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String name = request.param("goodsName");
            String price = request.param("goodsPrice");
            if (request.param("spaceId") == null || name == null || name.trim().isEmpty() || price == null) {
                return Results.fail(Results.BAD_REQUEST, "spaceId, goodsName and goodsPrice are required");
            }
            try {
                new BigDecimal(price);
            } catch (NumberFormatException e) {
                return Results.fail(Results.BAD_REQUEST, "goodsPrice is not a number");
            }
            Goods item = state.addGoods(user.id, request.param("spaceId"), name, price);
            synchronized (state) {
                if (request.param("goodsInfo") != null) item.info = request.param("goodsInfo");
                if (request.param("imgUrl") != null) item.imgUrl = request.param("imgUrl");
                item.fileId = request.param("fileId");
            }
            return Results.ok(item.id);
        };
        server.register("space/goods/addGoods", sell);
        server.register("space/goods/addGoodToReceptionRoom", sell);

        // 下单: JSON spaceId, goodsId, userId, num (v2: no num, one item)
        Endpoint add = request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            int num;
            try {
                num = request.param("num") == null ? 1 : Integer.parseInt(request.param("num"));
            } catch (NumberFormatException e) {
                return Results.fail(Results.BAD_REQUEST, "num is not a number");
            }
            if (num < 1) return Results.fail(Results.BAD_REQUEST, "num must be at least 1");
            Order order = state.placeOrder(user.id, request.param("goodsId"), num);
            if (order == null) return Results.fail(Results.NOT_FOUND, "no such goods, or sold out");
            return Results.ok(state.orderBean(order));
        };
        server.register("order/order/add", add);
        server.register("order/order/v2/add", add);

        // 搜索商品（首页搜索）: JSON userId, state, condition, spaceType, isPage, pageNo, pageSize; goods on sale
        // whose name holds the words (any case), newest first
        server.register("space/stroll/searchByStroll", request -> {
            String words = request.param("condition") == null ? "" : request.param("condition").toLowerCase();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                List<Goods> all = new ArrayList<>(state.goods.values());
                Collections.reverse(all);
                for (Goods item : all) {
                    if (item.putStatus != 1 || !item.name.toLowerCase().contains(words)) continue;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("gId", item.id);
                    bean.put("goodsName", item.name);
                    bean.put("goodsPrice", item.price);
                    bean.put("imgUrl", "");
                    bean.put("spaceId", item.spaceId);
                    bean.put("spaceName", item.spaceId);
                    bean.put("uId", item.sellUserId);
                    bean.put("userId", item.sellUserId);
                    bean.put("payType", 0);
                    bean.put("putStatus", item.putStatus);
                    list.add(bean);
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 店内我的商品（商品管理）: JSON userId, spaceId, isPage, pageNo, pageSize; newest first, on sale or not
        server.register("space/space/goodsByUser", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                List<Goods> all = new ArrayList<>(state.goods.values());
                Collections.reverse(all);
                for (Goods item : all) {
                    if (!item.sellUserId.equals(user.id) || !item.spaceId.equals(request.param("spaceId"))) continue;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("gId", item.id);
                    bean.put("spaceId", item.spaceId);
                    bean.put("userId", item.sellUserId);
                    bean.put("goodsName", item.name);
                    bean.put("goodsPrice", item.price);
                    bean.put("imgUrl", "");
                    bean.put("putStatus", item.putStatus);
                    list.add(bean);
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 下架: form userId, goodsId; only the seller's own goods on sale
        server.register("space/goods/soldOut", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            synchronized (state) {
                Goods item = state.goods.get(request.param("goodsId"));
                if (item == null || !item.sellUserId.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such goods");
                if (item.putStatus != 1) return Results.fail(Results.BAD_REQUEST, "the goods is not on sale");
                item.putStatus = 2;
            }
            return Results.ok(null);
        });

        // 删除商品: form goodsId; only the seller's own goods, once off the shelf
        server.register("space/goods/delGoods", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            synchronized (state) {
                Goods item = state.goods.get(request.param("goodsId"));
                if (item == null || !item.sellUserId.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such goods");
                if (item.putStatus == 1) return Results.fail(Results.BAD_REQUEST, "take the goods off the shelf first");
                state.goods.remove(item.id);
            }
            return Results.ok(null);
        });

        // 打开商品: form userId, goodsId, fileId → ServiceRespBean (the sold file's address) for free goods,
        // its seller, or a buyer with a paid order
        server.register("user/user/v2/openMyService", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            synchronized (state) {
                Goods item = state.goods.get(request.param("goodsId"));
                if (item == null) return Results.fail(Results.NOT_FOUND, "no such goods");
                boolean mine = new BigDecimal(item.price).signum() <= 0 || item.sellUserId.equals(user.id);
                for (Order order : state.orders) {
                    mine |= order.goods == item && order.userId.equals(user.id) && order.orderCode == PAID;
                }
                if (!mine) return Results.fail(Results.BAD_REQUEST, "buy the goods first");
                Map<String, Object> file = WareHouseEndpoints.store(server).get(item.fileId);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("goodsAddressUrl", file == null ? "" : file.get("urlAddress"));
                bean.put("fileType", file == null ? 0 : file.get("fileType"));
                return Results.ok(bean);
            }
        });

        // 排行榜: JSON type (1 free, 2 paid), userId, pageNo, pageSize, isPage; goods on sale, most sold first
        server.register("space/stroll/getPageList", request -> {
            boolean paid = "2".equals(request.param("type"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                List<Goods> all = new ArrayList<>(state.goods.values());
                all.sort((x, y) -> Integer.compare(state.sold(y), state.sold(x)));
                for (Goods item : all) {
                    if (item.putStatus == 1 && (new BigDecimal(item.price).signum() > 0) == paid) list.add(state.indexBean(item));
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 店铺商品（访客）: form goodsId, userId, spaceId, pageNo, pageSize, isPage; the space's goods on sale, newest first
        server.register("space/space/shareMe/goods", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                List<Goods> all = state.goodsIn(String.valueOf(request.param("spaceId")));
                Collections.reverse(all);
                for (Goods item : all) {
                    if (item.putStatus == 1) list.add(state.goodsBean(item));
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 删除评论: form id; only the author's own comment
        server.register("msg/comment/deleteReply", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            synchronized (state) {
                for (Goods item : state.goods.values()) {
                    for (Map<String, Object> comment : item.comments) {
                        if (comment.get("id").equals(request.param("id")) && user.id.equals(comment.get("commentUserId"))) {
                            item.comments.remove(comment);
                            return Results.ok(null);
                        }
                    }
                }
            }
            return Results.fail(Results.NOT_FOUND, "no such comment");
        });

        // 点赞: form forumPostsId, moduleConfigId, userId, commentId, type (1 = a post); once per user
        server.register("internetbar/forumPosts/insertPraise", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            synchronized (state) {
                for (Map<String, Object> post : state.posts) {
                    if (!post.get("id").equals(request.param("forumPostsId"))) continue;
                    if (!state.praised.computeIfAbsent((String) post.get("id"), k -> new java.util.HashSet<>()).add(user.id)) {
                        return Results.fail(Results.BAD_REQUEST, "already praised");
                    }
                    post.put("praiseCountBackend", (Integer) post.get("praiseCountBackend") + 1);
                    return Results.ok(null);
                }
            }
            return Results.fail(Results.NOT_FOUND, "no such post");
        });

        // 发帖: JSON moduleConfigId, userId, nickName, iconUrl, postsUrls, content
        server.register("internetbar/forumPosts/insertForumPosts", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "content is required");
            Map<String, Object> post = state.addPost(user, request.param("moduleConfigId"), content, request.param("postsUrls"));
            synchronized (state) {
                if (request.param("nickName") != null) post.put("nickName", request.param("nickName"));
                post.put("iconUrl", request.param("iconUrl"));
            }
            return Results.ok(null);
        });

        // 帖子评论: JSON configId, imgUrl, cardId, userId, content
        server.register("internetbar/comment/save", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String content = request.param("content");
            if (content == null || content.isEmpty()) return Results.fail(Results.BAD_REQUEST, "content is required");
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("commentId", "C" + state.nextId.getAndIncrement());
            comment.put("cardId", request.param("cardId"));
            comment.put("content", content);
            comment.put("userId", user.id);
            comment.put("nickname", user.nickname);
            comment.put("creatTime", String.valueOf(System.currentTimeMillis()));
            comment.put("praiseNum", 0);
            synchronized (state) {
                state.postComments.add(comment);
            }
            return Results.ok(null);
        });

        // 帖子评论列表: JSON cardId, userId, pageNo, pageSize, isPage → PostCommentBean; newest first
        server.register("internetbar/comment/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.postComments.size() - 1; i >= 0; i--) {
                    if (String.valueOf(state.postComments.get(i).get("cardId")).equals(request.param("cardId"))) list.add(state.postComments.get(i));
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 帖子列表: form moduleConfigId, userId, isPage, pageNo, pageSize → PostsBean; newest first
        server.register("internetbar/forumPosts/queryForumPosts", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.posts.size() - 1; i >= 0; i--) {
                    if (String.valueOf(state.posts.get(i).get("moduleConfigId")).equals(request.param("moduleConfigId"))) {
                        list.add(state.posts.get(i));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("opinionTotal", list.size());
            data.put("forumPostsDto", FriendEndpoints.page(list, request));
            return Results.ok(data);
        });

        // 我的订单: form userId, condition (1 bought, 2 sold), isPage, pageNo, pageSize; newest first
        server.register("order/order/list", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null || !user.id.equals(request.param("userId"))) {
                return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            }
            boolean sold = "2".equals(request.param("condition"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.orders.size() - 1; i >= 0; i--) {
                    Order order = state.orders.get(i);
                    String owner = sold ? order.goods.sellUserId : order.userId;
                    if (user.id.equals(owner)) list.add(state.orderBean(order));
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 取消订单: JSON userId, orderId; only the buyer's unpaid order
        server.register("order/order/cancel", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            synchronized (state) {
                Order order = state.order(request.param("orderId"));
                if (order == null || !order.userId.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such order");
                if (order.orderCode != UNPAID) return Results.fail(Results.BAD_REQUEST, "the order can no longer be cancelled");
                order.orderCode = CANCELLED;
            }
            return Results.ok(null);
        });
    }

    /** A goods item as the home page's lists carry it (IndexGoodsInfo). */
    private Map<String, Object> indexBean(Goods item) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("goodsId", item.id);
        bean.put("goodsName", item.name);
        bean.put("goodsPrice", item.price);
        bean.put("goodsImgUrl", "");
        bean.put("userId", item.sellUserId);
        bean.put("spaceId", item.spaceId);
        bean.put("spaceName", item.spaceId);
        bean.put("payType", 0);
        bean.put("goodsPutStatus", 1);
        bean.put("goodsCount", sold(item));
        bean.put("goodsCountTotal", item.stock);
        bean.put("goodsDateType", -1);
        return bean;
    }

    /** A goods item as a shop carries it (SpaceCommodityInfoBean; putStatus 1 = on sale, payType 0 = paid, 1 = free). */
    private Map<String, Object> goodsBean(Goods item) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("gId", item.id);
        bean.put("spaceId", item.spaceId);
        bean.put("userId", item.sellUserId);
        bean.put("goodsName", item.name);
        bean.put("goodsInfo", item.info);
        bean.put("goodsPrice", item.price);
        bean.put("imgUrl", "");
        bean.put("fileId", item.fileId);
        bean.put("payType", new BigDecimal(item.price).signum() > 0 ? 0 : 1);
        bean.put("putStatus", item.putStatus);
        bean.put("goodsConstant", 0);
        bean.put("goodsCount", sold(item));
        bean.put("goodsCountTotal", item.stock);
        bean.put("totalNum", -1);
        bean.put("usedNum", 0);
        bean.put("dateType", -1);
        return bean;
    }

    private Map<String, Object> orderBean(Order order) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", order.id);
        bean.put("createdOn", order.createdOn);
        bean.put("updatedOn", order.createdOn);
        bean.put("userId", order.userId);
        bean.put("goodsId", order.goods.id);
        bean.put("goodsName", order.goods.name);
        bean.put("goodsImgUrl", "");
        bean.put("spaceId", order.goods.spaceId);
        bean.put("sellUserId", order.goods.sellUserId);
        bean.put("unitPrice", order.goods.price);
        bean.put("goodsNum", order.num);
        bean.put("totalPrice", new BigDecimal(order.goods.price).multiply(BigDecimal.valueOf(order.num)).toPlainString());
        bean.put("dateType", -1);
        bean.put("orderSource", 0);
        bean.put("overTime", order.createdOn + PAY_WITHIN_MS);
        bean.put("orderCode", order.orderCode);
        return bean;
    }
}
