/*
 * Gathers app-wide constants of three kinds: int codes, string keys or identifiers, and small
 * numbers held as strings. Many int codes form gap-free series, such as 1002–1012, 12131–12137,
 * 12140–12145, 13110–13131 and 131330–131337. Any int here can travel as the what code of an
 * EventBusHelper message, where subscribers tell messages apart only by that number. Values are
 * unique inside each of those series but not across the class: 1, 2, 1000 and 1011 are each held
 * by more than one name, and Java rejects two such names as case labels of one switch. Everything
 * is static, so nothing needs an instance.
 */
package com.ralsaren.cn.common;

public class ConstantsType {
    /**
     * Falls in the 2000–2010 range with MOVE_FILE_SUCCESS (2000) and the edit codes 2008–2010. No
     * other name holds 2004, so a switch can list it beside them.
     */
    public static final int OPEN_DRAWER_RESPONSE = 2004;
    /**
     * 主处理的消息CODE
     */
    public static final int SYSTEM_REFRESH_DATA = 101010;

    /**
     * 后台定时任务关闭游戏
     */
    public static final int TASK_MANAGER_CLOSE_GAME = 101201;

    /**
     * 资源释放
     */
    public static final int GAME_RELEASE_RESOURCE = 131331;

    /**
     * 跳转系统主题和壁纸
     */
    public static final int SYSTEM_THEME_WALLPAPER = 131332;

    /**
     * 通知排序
     */
    public static final int FIND_KEY_REFRESH_LIST = 131330;

    /**
     * Top of the eight consecutive codes 131330–131337 in this class, which are declared out of
     * numeric order. A further code in this series would need 131338 to avoid colliding with any
     * of them.
     */
    public static final int CLOSE_GIFT_BAG_THEME = 131337;

    /**
     * 通知主页面执行卸载接口
     */
    public static final int NOTIFY_HOME_PAGE_CLOSE_FLOOR = 131333;

    /**
     * CLOSE_GIFT_BAG_FRIENDS (131335) is declared before CLOSE_GIFT_BAG (131334), so source order
     * does not follow value order; match these by name.
     */
    public static final int CLOSE_GIFT_BAG_FRIENDS = 131335;
    public static final int CLOSE_GIFT_BAG = 131334;

    /**
     * Six digits, unlike the five-digit DELETE_A_NOTIFICATION_CODE (13122). The two are distinct,
     * so a subscriber matching one never picks up messages posted with the other.
     */
    public static final int DELETE_A_NOTIFICATION_SUC = 131336;


    /**
     * 充值成功
     */
    public static final int RECHARGE_SUCCESS = 131161;

    /**
     * 启动前台服务
     */
    public static final int APP_FRONT_NOTIFY = 10132;

    /**
     * Ten times MOVE_FILE_SUCCESS (2000), but a separate code. It sits just below the order run
     * 20012–20015, and 20001–20011 are not declared.
     */
    public static final int COPY_FILE_SUCCESS = 20000;


    /**
     * 主页面底部按钮点击
     */
    public static final int REQUEST_COMMON_CODE = 1;

    /**
     * 请求更新
     */
    public static final int REQUEST_UPDATE_CODE = 1011;

    /**
     * 请求更新item中按钮
     */
    public static final int REQUEST_UPDATE_MEMBER_CODE = 1006;

    /**
     * 移动文件
     */
    public static final int MOVE_FILE_SUCCESS = 2000;

    /**
     * 商品管理事件回调
     */
    public static final int REQUEST_COMMODITY_MANAGER_SUCCESS = 11001;

    /**
     * 设置支付密码 通知支付密码页面关闭
     */
    public static final int POSTS_SETTING_PAYMENT_PWD_SUC = 13113;

    /**
     * 私人空间记住进入
     */
    public static final int PRIVATE_SPACE_IS_EDIT = 2009;

    /**
     * 私人空间未进入
     */
    public static final int PRIVATE_SPACE_NOT_EDIT = 2008;

    /**
     * Follows PRIVATE_SPACE_NOT_EDIT (2008) and PRIVATE_SPACE_IS_EDIT (2009), completing the run
     * 2008–2010.
     */
    public static final int SALE_GOODS_NOT_EDIT = 2010;

    /**
     * 刷新钱包数据
     */
    public static final int REFRESH_WALLET_CODE = 13112;

    /**
     * 车库管理选择单个文件事件回调
     */
    public static final int UPLOAD_FILE_EVENT_CODE = 13114;

    /**
     * 选择好友步骤结束事件回调
     */
    public static final int ADD_MEMBER_EVENT_BUS_CODE = 13115;

    /**
     * 选择好友移除事件回调
     */
    public static final int DELETE_MEMBER_EVENT_BUS_CODE = 13116;

    /**
     * 清空仓库
     */
    public static final int EMPTY_STORE_HOUSE_RESULT_CODE = 13117;

    /**
     * 出售成功回调事件
     */
    public static final int POSTS_SALE_GOODS_SUC = 13118;

    /**
     * 删除活动室成功回调事件
     */
    public static final int DELETE_LIVING_ROOM_CODE = 13119;

    /**
     * 退出主题回调事件
     */
    public static final int OUT_LIVING_ROOM_CODE = 13120;

    /**
     * 直播间广播消息
     */
    public static final int LIVING_ROOM_BROADCAST_CODE = 13121;

    /**
     * 删除一条通知
     */
    public static final int DELETE_A_NOTIFICATION_CODE = 13122;

    /**
     * 关闭会议室弹窗
     */
    public static final int LIVING_ROOM_CLOSE_BROADCAST_CODE = 13123;

    /**
     * 接收到新的消息
     */
    public static final int LIVING_ROOM_NEW_MSG_CODE = 13124;

    /**
     * 插入任务求购
     */
    public static final int LIVING_ROOM_INSERT_TASK_CODE = 13125;

    /**
     * 开始求购正在查询
     */
    public static final int LIVING_ROOM_SEARCH_SALE_CODE = 13126;

    /**
     * 购买网吧时间精灵币足够 门票不够 直接退出
     */
    public static final int NET_BAR_RESOURCE_COMPLETE = 13127;

    /**
     * 网吧当前资源总价
     */
    public static final int NET_BAR_CONSUME_TOTAL_PRICE = 13128;

    /**
     * 显示直播新消息通知按钮
     */
    public static final int LIVING_ROOM_NEW_MSG_POPU_CODE = 13129;

    /**
     * 退出网吧 清空直播间信息
     */
    public static final int TASK_MANAGER_CLEAR_LIVING_ROOM = 13130;

    /**
     * 云网吧退出账户
     */
    public static final int CODE_LOGIN_QUIT = 13131;

    /**
     * 打开网吧 初始化网吧时间成功
     */
    public static final int GAME_TIME_NOT_FULL = 12140;

    /**
     * 打开网吧 初始化后台服务成功
     */
    public static final int GAME_TICKET_NOT_FULL = 12141;

    /**
     * 退出网吧 还存在资源时间
     */
    public static final int EXIT_GAME_TIME_NOT_FULL = 12142;

    /**
     * 退出网吧 还存在票据数量
     */
    public static final int EXIT_GAME_TICKET_NOT_FULL = 12143;

    /**
     * 网吧支付密码锁定
     */
    public static final int PAY_PASSWORD_LOCKED = 12144;

    /**
     * 门票已经初始化成功
     */
    public static final int SPACE_MSG_ALREADY_READY = 12145;

    /**
     * 网吧购买成功通知
     */
    public static final int BUY_SUCCESS = 12131;

    /**
     * 聊天服务器连接成功
     */
    public static final int SEND_CHAT_SUC = 10136;
    /**
     * 刷新app数据
     */
    public static final int APP_REFRESH_DATA = 12135;
    /**
     * 更换应用主题和壁纸
     */
    public static final int APP_CHANGE_WALLPAPER = 12136;

    /**
     * Closes the 12131–12137 series, which also holds BUY_SUCCESS, the share-space results
     * 12132–12134, APP_REFRESH_DATA and APP_CHANGE_WALLPAPER. 12138 and 12139 are not declared,
     * and 12140 starts the next series.
     */
    public static final int GAME_COUPON_EFFECT = 12137;

    /**
     * 微信是否下单成功，结账
     */
    public static final int WECHAT_ORDER_PAY_SUCCESS = 13110;
    /**
     * Paired with WECHAT_ORDER_PAY_SUCCESS (13110). The pair opens the gap-free run 13110–13131,
     * which ends at CODE_LOGIN_QUIT, so 13132 is the first value past that run.
     */
    public static final int WECHAT_ORDER_PAY_FAILED = 13111;

    /**
     * The deposit states count 1 to 4 with no zero, so an int left at its default 0 matches none
     * of them and falls to a switch's default branch.
     */
    public static final int COPYRIGHT_DEPOSIT_NO_PAY = 1;
    public static final int COPYRIGHT_DEPOSIT_ONGOING = 2;
    public static final int COPYRIGHT_DEPOSIT_SUCCESSFUL = 3;
    public static final int COPYRIGHT_DEPOSIT_FAILED = 4;

    /**
     * String outcomes, kept apart from the int states above. Values read at runtime must be
     * compared with equals, since == holds only for the same interned instance.
     */
    public static final String COPYRIGHT_DEPOSIT_SUCCESS = "copyright_success";
    public static final String COPYRIGHT_DEPOSIT_FAILURE = "copyright_failure";

    public static final String IS_CREATE_SHARE_SPACE = "is_create_share_space";

    /**
     * 云网吧版权
     */
    public static final String SYSTEM_YUNWANGBA = "yunwangba";
    public static final String COPYRIGHT_NO_PAY = "no_pay_copyright";// 未支付
    public static final String COPYRIGHT_ONGOING = "copyright_ongoing";// 支付中
    public static final String COPYRIGHT_EDIT = "edit_copyright";// 编辑页面
    public static final String COPYRIGHT_ORDER = "copyright_order";// 正在下单
    /**
     * Together with SYSTEM_YUNWANGBA above, the string SYSTEM_* values down to
     * SYSTEM_IMCORE_WALLPAPER are all different, so matching by equals or in a string switch
     * selects exactly one. The int SYSTEM_* codes elsewhere in the class are a separate kind and
     * never equal these.
     */
    public static final String SYSTEM_CALENDAR = "calendar";
    public static final String SYSTEM_NOTEBOOK = "notebook";
    public static final String SYSTEM_CALCULATOR = "calculator";
    public static final String SYSTEM_APP_STORE = "app_store";
    public static final String SYSTEM_WEATHER = "weather";
    public static final String SYSTEM_WALLET = "wallet";
    public static final String SYSTEM_SETTING = "setting";
    public static final String SYSTEM_DEPOSIT = "deposit";
    public static final String SYSTEM_VIDEO_METTING = "video_meeting";
    public static final String SYSTEM_CHAIN_KEY = "chain_key";

    public static final String SYSTEM_PRIVATE_SPACE = "private_space";
    public static final String SYSTEM_PUBLIC_SPACE = "public_space";
    public static final String SYSTEM_SHARE_SPACE = "share_space";

    public static final String SYSTEM_MARKET = "market";
    public static final String SYSTEM_BROWSER = "browser";
    /**
     * Despite its name, this holds a non-empty identifier, so it is matched by equals like its
     * neighbours; an isEmpty check will never detect it.
     */
    public static final String SYSTEM_EMPTY = "imcore_empty";
    public static final String SYSTEM_IMCORE_BIG_DATA = "imcore_big_data";
    public static final String SYSTEM_IMCORE_THEME = "imcore_theme";
    public static final String SYSTEM_WORK_HOUSE = "work_house";
    public static final String SYSTEM_IMCORE_WALLPAPER = "imcore_wallpaper";

    /**
     * Eight-digit codes outside every other series here. RELEASE_PLAY_GAME is one less than
     * QUIT_CHAT_ROOM, and no other name holds either value.
     */
    public static final int QUIT_CHAT_ROOM = 12213215;
    public static final int RELEASE_PLAY_GAME = 12213214;
    /**
     * 启动广告和关闭游戏
     */
    public static final int STOP_PLAY_GAME = 30000;

    public static final int POSTS_GAME_PUSH = 700;

    /**
     * 零钱余额提现限制
     */
    public static final int MONEY_RATIO = 1;

    /**
     * ORDER_PAYMENT_CODE and ORDER_CANCEL_CODE start the run 20012–20015, which continues with
     * USER_REGISTER_SUCCESS and ORDER_PAYMENT_BACK_CODE.
     */
    public static final int ORDER_PAYMENT_CODE = 20012;
    public static final int ORDER_CANCEL_CODE = 20013;

    /**
     * 用户充值注册成功
     */
    public static final int USER_REGISTER_SUCCESS = 20014;

    /**
     * 充值注册页面回调
     */
    public static final int ORDER_PAYMENT_BACK_CODE = 20015;

    /**
     * 日志上传/data/data/com.ralsaren.cn目录下的log日志
     */
    public static final int UPLOAD_FILE = 1000;

    /**
     * These string keys only match by exact content, so a writer and a reader must both use the
     * constant; a retyped literal with any difference finds nothing.
     */
    public static final String UPLOAD_FILES = "upload_files";

    public static final String IS_UPLOAD = "is_upload";

    public static final String DOWNLOAD_FILES = "download_files";

    public static final String DOWNLOAD_APK = "download_apk";

    /**
     * 分享空间刷新回调
     */
    public static final int SPACE_NEW_SHARE_REFRESH_SHARE = 10130;
    /**
     * 分享空间状态修改
     */
    public static final int SPACE_PERMISSION_CHANGED_REFRESH_SHARE = 10129;
    /**
     * 联网获取当前登录用户的空间信息
     */
    public static final int SPACE_PERMISSION_CHANGED = 10128;
    /**
     * 分享空间会员数量变动，从服务器获取数据
     */
    public static final int SPACE_MEMBER_CHANGED = 10134;

    /**
     * * 选择本地文件
     * type = 1 选择图片
     * type = 2 选择视频
     * type = 3 选择其他文件
     */
    public static final int CHOOSE_IMAGE = 1;
    public static final int CHOOSE_VIDEO = 2;
    public static final int CHOOSE_OTHER_FILE = 3;
    /**
     * 会议成员最大数量
     */
    public static final int LIVING_MEETING_MAX_PERSON = 4;
    /**
     * password的key
     */
    public static final String PUSH_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";

    /**
     * friend 消息通道
     */
    public static final int FRIEND_MSG_CODE = 12321;

    /**
     * No other name here holds this value. Its eight digits keep it apart from UPDATE_HEADER_PIC
     * (112233).
     */
    public static final int UPDATE_NICKNAME = 11223344;

    /**
     * 绑定jpush成功回调
     */
    public static final int JPUSH_REGISTER_ID_SUCCESS = 10126;
    /**
     * friend msg 上传公钥成功,刷新好友列表
     */
    public static final int CHAIN_KEY_MSG_READ = 10127;
    /**
     * These four operation codes take 1, 3, 4 and 5; 2 is unused in this group, and the
     * declaration order does not follow the values.
     */
    public static final int CREATE_SPACE_MEMBER = 1;
    public static final int UPDATE_SHARE_SPACE = 5;
    public static final int DELETE_SPACE_MEMBER = 3;
    public static final int CREATE_SPACE_NAME = 4;
    public static final int UPDATE_SHARE_SPACE_SUCCESS = 12133;
    public static final int CREATE_SHARE_SPACE_SUCCESS = 12132;
    public static final int DELETE_SHARE_SPACE = 12134;
    /**
     * SELECT_FRIEND and CHANGE_CHAT_USER_INFO take 10121 and 10122 inside the 10110–10140 series.
     */
    public static final int SELECT_FRIEND = 10121;
    public static final String SPACE_MEMBER_NUM = "space_member_num";
    public static final String SPACE_MEMBER_KEY = "space_member";
    public static final int SPACE_MEMBER_MAX_NUM = 100;
    public static final int CHANGE_CHAT_USER_INFO = 10122;
    /**
     * change chat user public key 刷新会话列表
     */
    public static final int CHANGE_PUBLIC_KEY_SUC = 10123;
    public static final int SHOW_VIDEO_CONFERENCING_DIALOG = 10124;

    /*
     * 查找好友当前私钥类型,友情关系类型
     */
    public static final String FRIEND_TYPE = "friend_type";

    /**
     * 支付方式
     */
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_WECHAT_PAY = 2;
    public static final int TYPE_TONGLIAN_PAY = 3;


    /**
     * These hold the same numbers as the ints SPACE_TYPE_SHARE (1) and SPACE_TYPE_PUBLIC (2), but
     * as strings. An int never equals one of them without conversion; for example,
     * Integer.parseInt(SHARE_SPACE_TYPE) gives 1.
     */
    public static final String PUBLIC_SPACE_TYPE = "2";
    public static final String SHARE_SPACE_TYPE = "1";

    public static final String PARAMS_IS_CREATOR = "is_creator";
    public static final int TRADING_FLOOR = 1;
    public static final int LIVE_HALL = 2;

    /**
     * 小号和大号销售类型
     */

    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_TIMES = "times";

    /**
     * 商品出售查询类型（单次，我的空间，其他空间）
     */
    public static final int REQUEST_SALE_GOODS_USE_TIMES = 1;
    /**
     * 1000 is also UPLOAD_FILE, so these two cannot be case labels in one switch.
     * REQUEST_SALE_GOODS_USE_TIMES (1) likewise shares its value with REQUEST_COMMON_CODE.
     */
    public static final int REQUEST_SALE_GOODS_CHOOSE_SPACE = 1000;
    /**
     * MY_CREATE_SPACE, OTHER_SHARE_SPACE and PUBLIC_SPACE take 1, 2 and 3. MY_FRIEND also holds 2,
     * so a switch over one variable cannot list both MY_FRIEND and OTHER_SHARE_SPACE.
     */
    public static final int MY_CREATE_SPACE = 1;
    public static final int MY_FRIEND = 2;
    public static final int OTHER_SHARE_SPACE = 2;
    public static final int PUBLIC_SPACE = 3;

    public static final int APP_LOGIN_EXPIRE = 10139;

    /**
     * String sentinels, not numbers: Integer.parseInt(HAVE_TIME) gives -2 and
     * Integer.parseInt(NEVER_EXPIRES) gives -1, so neither can be mistaken for a non-negative
     * count once parsed.
     */
    public static final String HAVE_TIME = "-2";
    public static final String NEVER_EXPIRES = "-1";
    /**
     * Held as the string "0", so a numeric id must be converted before equals can match it; for
     * example, String.valueOf(0) gives "0".
     */
    public static final String PARENT_ID = "0";
    /**
     * 99999 lies outside every series in this class, and no other name holds it.
     */
    public static final int SERVER_EXCEPTION = 99999;

    /**
     *主题和壁纸
     */
    public static final int DEFAULT_THEME = 1;
    public static final int SECOND_THEME = 2;
    public static final int DEFAULT_THEME_WALLPAPER = 5;
    public static final int SECOND_THEME_WALLPAPER = 17;

    /**
     * No other int constant here uses 6 or 7.
     */
    public static final int FIND_KEY_CHECK_FRIEND = 7;
    public static final int SETTING_PWD_CHECK_FRIEND = 6;
    //收费记录类型
    public static final int SPACE_TYPE_SHARE = 1;
    public static final int SPACE_TYPE_PUBLIC = 2;

    /**
     * 刷新分享空间列表
     */
    public static final int SHARE_SPACE_SETTING_SUC = 1550;

    /**
     * 铁保卫世家
     */
    public static final int SYSTEM_DEFEND = 10119;

    /**
     * 购买、续费
     */
    public static final int REQUEST_RECHARGE_MONEY = 1008;
    /**
     * The request codes 1002–1012 are declared out of order but leave no gap.
     */
    public static final int REQUEST_QUIT_SPACE_CODE = 1005;
    //登录退出
    public static final int LOGIN_LOGOUT = 100000;
    //登录成功
    public static final int LOGIN_SUCCESS = 100001;
    public static final int REQUEST_ADD_ORDER_CODE = 1007;//添加商品返回码

    /**
     * 添加共享文件夹返回码
     */
    public static final int REQUEST_CREATE_SPACE = 1003;
    public static final int REQUEST_CREATE_FOLDER_SUCCESS = 1002;
    public static final int REQUEST_ADD_USER_CODE = 1004;

    public static final int REQUEST_PERSONAL_CENTER_CODE = 1009;

    public static final int REQUEST_CHANGED_PHONE = 1010;

    /**
     * Same value as REQUEST_UPDATE_CODE, so a handler comparing only the number treats both alike.
     */
    public static final int REQUEST_COPYRIGHT_CODE = 1011;


    /**
     * 添加共享文件夹回调code
     */
    public static final int ADD_SHARE_FOLDER_REQUEST_CODE = 10111;
    /**
     * Each request/result pair is consecutive: 10111/10112, 10113/10114 and 10115/10116, with the
     * edit result at 10117.
     */
    public static final int ADD_SHARE_FOLDER_RESULT_CODE = 10112;
    /**
     * 添加分享应用回调code
     */
    public static final int ADD_SHARE_APPLICATION_REQUEST_CODE = 10113;
    public static final int ADD_SHARE_APPLICATION_RESULT_CODE = 10114;
    /**
     * 添加共享笔记回调code
     */
    public static final int ADD_SHARE_NOTE_REQUEST_CODE = 10115;
    public static final int ADD_SHARE_NOTE_RESULT_CODE = 10116;
    /**
     * 修改共享笔记回调code
     */
    public static final int EDIT_SHARE_NOTE_RESULT_CODE = 10117;

    /**
     * 10118 and 10120 bracket SYSTEM_DEFEND (10119) in the 10110–10140 series.
     */
    public static final int LIVING_CHANGE_STATE_CODE = 10118;

    public static final int UPLOAD_BREAKPOINT_RESUME = 10120;
    /**
     * 添加分享页面回调code
     */
    public static final int ADD_SHARE_REQUEST_CODE = 10110;
    /**
     * As strings these equal PUBLIC_SPACE_TYPE and SHARE_SPACE_TYPE, so a stored "1" or "2" alone
     * cannot show which constant it was written from.
     */
    public static final String FACE_ID_CARD_VERIFY = "2";//已实名
    public static final String FACE_ID_CARD_NO_VERIFY = "1";//未实名
    public static final int RESULT_DELETE_CODE = 1012;

    public static final int UPDATE_HEADER_PIC = 112233;

    /**
     * 后台任务调度回调
     */
    public static final int CLICK_MSG_CLOSE_LIVING = 10131;
    //修改铁盾
    public static final int WARE_HOUSE_PAY_SUCCESS = 10133;
    public static final int WAREHOUSE_RENAME_FILE_EVENT = 10138;
    public static final int CLOSE_TASK_INFO = 10137;

    /**
     * 仓库文件删除
     */
    public static final int WAREHOUSE_DELETE_FILE_EVENT = 10135;
    /**
     * Highest of the 10110–10140 series. 10125 is the only number in that span not declared in
     * this class.
     */
    public static final int WAREHOUSE_DOWNLOAD_FILE_DECRYPT = 10140;

}
