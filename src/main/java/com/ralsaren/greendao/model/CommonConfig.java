/*
 * Stores named settings as rows that each carry a nullable Long id, one name and four value slots
 * typed int, String, boolean and long. The string constants are the names used as keys for such
 * rows. Each single-value constructor fills the name and one slot, leaving the others at 0, null,
 * false or 0L. Whoever reads a setting must therefore read the slot it was written to. The
 * six-argument constructor sets every column at once.
 */
package com.ralsaren.greendao.model;

public class CommonConfig {
	/** 引导页是否隐藏 */
	public static final String GUIDE_PAGE_IS_HIDE = "guide_hide";
	/** 用户ID */
	public static final String USER_ID = "user_id";
	/** 手机号 */
	public static final String USER_PHONE = "phone";
	/** 用户昵称 */
	public static final String USER_NICKNAME = "nickname";
	/** 用户头像 */
	public static final String USER_HEAD_PIC = "headpic";
	/** 删除聊天记录提示 */
	public static final String DELETE_CHAT_MSG_REMIND = "deletechatmsgremind";
	/** 与后台交互通讯标识 */
	public static final String USER_TOKEN = "token";
	/** 实名认证 */
	public static final String USER_AUTH_STATUS = "authStatus";
	/** 主索引缓存 */
	public static final String INDEX_CACHE = "index_cache";
	/** 免责声明 */
	public static final String USER_MIANZE = "mianze";
	/** 用户登录密码 */
	public static final String USER_PWD = "user_pwd";
	/** 系统背景主题 */
	public static final String SYSTEM_THEME = "system_theme";
	/** 系统壁纸 */
	public static final String SYSTEM_WALLPAPER = "system_wallpaper";
	/** 开启翻译 */
	public static final String OPEN_TRANSLATE = "open_translate";

	/** 开启翻译时间 */
	public static final String OPEN_TRANSLATE_TIME = "open_translate_time";

	/** 翻译类型 */
	public static final String TRANSLATE_TYPE = "translate_type";
	/** 注册协议 */
	public static final String USER_ZHUCEXIEYI = "zhucexieyi";
	/** 隐私协议 */
	public static final String USER_YINSI = "yinsi";
	/** wifi状况下加载更多 */
	public static final String WIFI_LOAD = "wifi_load";
	/** 等级类型 */
	public static final String USER_VIP_LEVEL_TYPE = "level_type";
	/** 唯一标识 */
	public static final String UNIQUE_IDENTIFICATION = "unique_identification";
	/** 系统文件背景 */
	public static final String SYSTEM_BG = "system_bg";
	/** 空间消息 */
	public static final String SPACE_MSG_COUNT = "space_msg_count";
	/** 游戏模式球 距离左边距 */
	public static final String GAME_TOUCH_BAR_LEFT = "gameTouchBarLeft";
	/** 游戏模式球 距离顶边距 */
	public static final String GAME_TOUCH_BAR_TOP = "gameTouchBarTop";
	/**
	 * Like the other constants, this is only a name string and does not record which value slot
	 * its setting uses.
	 */
	public static final String USER_VIP = "user_vip";
	/** 视频播放视频帧定位 */
	public static final String THUMBNAIL_START_MILLISECOND = "thumbnail_start_millisecond";
	/** 首次启动引导页 */
	public static final String USER_FIRST_LAUNCH_APP = "launch_app";
	/**
	 * 纯粹做云旺吧提示用
	 */
	public static final String YUN_WANGBA_PROTOCOL = "yunwanbaprotocol";
	public static final String YUN_WANGBA_TIPS = "yunwanbatips";
	/** 非wifi下允许上传下载次数 */
	public static final String ALLOW_NON_WIFI_UD_TIMES = "allow_non_wifi_upload_and_download_times";
	/** 触点距离左边位距 */
	public static final String TOUCH_BAR_LEFT = "touchBarLeft";

	/** 触点距离顶部距离 */
	public static final String TOUCH_BAR_TOP = "touchBarTop";

	/** 权限开关 */
	public static final String LIVE_PERMISSION = "live_permission";
	/** 设置 普通账号断点续传 流量数 */
	public static final String USER_UPLOAD_BREAKPOINT_RESUME = "breakpoint_resume";
	/** 设置 白金账号断点续传 流量数 */
	public static final String USER_UPLOAD_BREAKPOINT_RESUME_PATINUM = "breakpoint_resume_patinum";
	/** 设置 黄金账号断点续传 流量数 */
	public static final String USER_UPLOAD_BREAKPOINT_RESUME_GOLD = "breakpoint_resume_gold";
	/** 设置 白银账号断点续传 流量数 */
	public static final String USER_UPLOAD_BREAKPOINT_RESUME_SILVER = "breakpoint_resume_silver";

	/** ID */
	private Long id;
	/** 配置名 */
	private String name;
	/** 配置值 */
	private int value0;
	/** 配置值 */
	private String value1;
	/** 配置值 */
	private boolean value2;
	/** 配置值 */
	private long value3;

	/**
	 * Sets only the int slot. For a name n and 2, the result has value0 2, value1 null, value2
	 * false and value3 0.
	 */
	public CommonConfig(String name, int value0) {
		this.name = name;
		this.value0 = value0;
	}

	/**
	 * Sets only value1. A literal such as 5 or true binds to the int or boolean overload, so only
	 * a String reaches this one.
	 */
	public CommonConfig(String name, String value1) {
		this.name = name;
		this.value1 = value1;
	}

	public CommonConfig(String name, boolean value2) {
		this.name = name;
		this.value2 = value2;
	}

	/**
	 * A long argument selects this overload. An int literal such as 5 goes to the int constructor
	 * instead, so 5L is needed to fill value3.
	 */
	public CommonConfig(String name, long value3) {
		this.name = name;
		this.value3 = value3;
	}

	/**
	 * Takes every column in declaration order, so a stored row can be rebuilt with all four slots,
	 * including those the single-value constructors leave at their defaults.
	 */
	public CommonConfig(Long id, String name, int value0, String value1, boolean value2, long value3) {
		this.id = id;
		this.name = name;
		this.value0 = value0;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
	}

	/**
	 * Leaves id and name null and every slot at its default, to be filled through the setters.
	 */
	public CommonConfig() {
	}

	/** ID */
	public Long getId() {
		// Null until the row is given an id.
		return this.id;
	}

	/** ID */
	public void setId(Long id) {
		this.id = id;
	}

	/** 配置名 */
	public String getName() {
		return this.name;
	}

	/** 配置名 */
	public void setName(String name) {
		this.name = name;
	}

	/** 配置值 */
	public int getValue0() {
		return this.value0;
	}

	/** 配置值 */
	public void setValue0(int value0) {
		this.value0 = value0;
	}

	/** 配置值 */
	public String getValue1() {
		return this.value1;
	}

	/** 配置值 */
	public void setValue1(String value1) {
		this.value1 = value1;
	}

	/** 配置值 */
	public boolean getValue2() {
		return this.value2;
	}

	/** 配置值 */
	public void setValue2(boolean value2) {
		this.value2 = value2;
	}

	/** 配置值 */
	public long getValue3() {
		return this.value3;
	}

	/** 配置值 */
	public void setValue3(long value3) {
		this.value3 = value3;
	}

}
