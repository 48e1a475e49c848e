package com.ralsaren.greendao.model;

/**
 * A friend as cached locally: id, nickname, avatar and the remark name (friendMark) set by the user.
 */
public class FriendInfo {
	/** 好友ID */
	private String id;
	/** 昵称 */
	private String nickname;
	/** 头像 */
	private String imgUrl;
	/** 备注名 */
	private String friendMark;

	/**
	 * Takes id, nickname, avatar and remark in declared order; all four are strings, so swapping
	 * two still compiles.
	 */
	public FriendInfo(String id, String nickname, String imgUrl, String friendMark) {
		this.id = id;
		this.nickname = nickname;
		this.imgUrl = imgUrl;
		this.friendMark = friendMark;
	}

	/**
	 * Every field stays null until set, friendMark included.
	 */
	public FriendInfo() {
	}

	/** 好友ID */
	public String getId() {
		return this.id;
	}

	/** 好友ID */
	public void setId(String id) {
		this.id = id;
	}

	/** 昵称 */
	public String getNickname() {
		return this.nickname;
	}

	/** 昵称 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** 头像 */
	public String getImgUrl() {
		return this.imgUrl;
	}

	/** 头像 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/** 备注名 */
	public String getFriendMark() {
		return this.friendMark;
	}

	/** 备注名 */
	public void setFriendMark(String friendMark) {
		this.friendMark = friendMark;
	}

}
