/*
 * Holds one chat message record as a mutable bean with accessors. It covers the sender, the space,
 * the content, translation, voice and share details, plus local display flags. Identity rests on
 * the string id: equals matches two records with the same non-empty id, and exchange relies on
 * that match to copy a chosen subset of fields from another copy into this instance. Records cross
 * Android component boundaries through Parcelable, so writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. clone gives a shallow field-by-field copy.
 */
package com.ralsaren.greendao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ChatRecordModel implements Parcelable, Cloneable {
	/** 正常 */
	public static final int SEND_TYPE_NORMAL = 1;
	/** 发送失败 */
	public static final int SEND_TYPE_ERROR = 2;
	/** 发送中 */
	public static final int SEND_TYPE_ING = 3;

	/** 翻译失败 */
	public static final int TRANSLATE_TYPE_ERROR = 5;

	/** 语音识别失败 */
	public static final int DISCERN_TYPE_ERROR = 6;

	/**
	 * Nullable local row key, kept apart from the string id used by equals. When parceling, its
	 * null state is carried by a marker byte instead of a value.
	 */
	private Long _ID;

	// 聊天相关
	private String id;
	private String sendUid;
	private String sendIcon;
	private String sendNickName;
	private String spaceId;
	private String spaceUid;
	private String spaceName;
	private String atUids;

	private String content;
	private int statusCode;
	private long createdOn;
	private long updatedOn;
	private int spaceType;
	private int shareSpaceType;
	private int msgType;
	private String targetId;
	/**
	 * Only a stored flag, since nothing in this class decrypts content. It travels through
	 * parceling and exchange, but the long constructor leaves it false.
	 */
	private boolean isContentDecrypted = false;

	// 翻译相关
	private String translateContent;
	private String from;
	private String translateType;

	private int durations;
	private int readStatus;
	private boolean isPlay;
	private String avatarFrameType;
	/**
	 * Parceled, but not taken by the long constructor and not copied by exchange.
	 */
	private boolean isAgainTranslate;// 重新翻译
	private String voicePath;// 语音文件
	private String shareTitle;
	private String shareIconUrl;
	/** 分享来源的圈子名字 */
	private String shareName;
	/** 分享类型 */
	private String shareType;

	/**
	 * Selection flag kept on the record. It is parceled and set by the long constructor, but
	 * exchange does not copy it.
	 */
	private boolean isCheck;

	public ChatRecordModel(){}

	@Override
	public boolean equals(Object o) {
		// An id comparison happens only when the argument's id is non-empty. If this record's id
		// is null and the argument's is "a", TextUtils.equals returns false.
		if (o != null && o instanceof ChatRecordModel) {
			ChatRecordModel model = (ChatRecordModel) o;
			if (!TextUtils.isEmpty(model.id)) {
				return TextUtils.equals(model.id, id);
			}

		}
		// Falls back to identity. An argument that is not a ChatRecordModel, or that has a null or
		// empty id, is equal only if it is this same instance, so two fresh records with no id
		// never match each other.
		return super.equals(o);
	}

	public Long get_ID() {
		return _ID;
	}

	public void set_ID(Long _ID) {
		this._ID = _ID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSendUid() {
		return sendUid;
	}

	public void setSendUid(String sendUid) {
		this.sendUid = sendUid;
	}

	public String getSendIcon() {
		return sendIcon;
	}

	public void setSendIcon(String sendIcon) {
		this.sendIcon = sendIcon;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSpaceUid() {
		return spaceUid;
	}

	public void setSpaceUid(String spaceUid) {
		this.spaceUid = spaceUid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public long getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}

	public int getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(int spaceType) {
		this.spaceType = spaceType;
	}

	public int getShareSpaceType() {
		return shareSpaceType;
	}

	public void setShareSpaceType(int shareSpaceType) {
		this.shareSpaceType = shareSpaceType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getDurations() {
		return durations;
	}

	public void setDurations(int durations) {
		this.durations = durations;
	}

	public String getTranslateContent() {
		return translateContent;
	}

	public void setTranslateContent(String translateContent) {
		this.translateContent = translateContent;
	}

	public String getAvatarFrameType() {
		return avatarFrameType;
	}

	public void setAvatarFrameType(String avatarFrameType) {
		this.avatarFrameType = avatarFrameType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTranslateType() {
		return translateType;
	}

	public void setTranslateType(String translateType) {
		this.translateType = translateType;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * 数据交换
	 *
	 * @param record
	 *            要从中获取数据的对象
	 */
	public void exchange(ChatRecordModel record) {
		// The equals guard turns this into a no-op for null, for a record with another id, and for
		// an id-less argument other than this object. Example: this.id "m1" with record.id "m1"
		// copies the fields, while record.id "m2" changes nothing.
		if (equals(record)) {
			// Only the fields below are copied. _ID, id, from, translateType, avatarFrameType,
			// isAgainTranslate, atUids, isCheck and the four share fields keep this object's
			// values.
			this.sendUid = record.sendUid;
			this.sendIcon = record.sendIcon;
			this.sendNickName = record.sendNickName;
			this.spaceId = record.spaceId;
			this.spaceName = record.spaceName;
			this.spaceUid = record.spaceUid;
			this.content = record.content;
			this.translateContent = record.translateContent;
			this.statusCode = record.statusCode;
			this.createdOn = record.createdOn;
			this.updatedOn = record.updatedOn;
			this.spaceType = record.spaceType;
			this.shareSpaceType = record.shareSpaceType;
			this.msgType = record.msgType;
			this.targetId = record.targetId;
			this.durations = record.durations;
			this.voicePath = record.voicePath;
			this.readStatus = record.readStatus;
			this.isPlay = record.isPlay;
			this.isContentDecrypted = record.isContentDecrypted;
		}
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public boolean isAgainTranslate() {
		return isAgainTranslate;
	}

	public void setAgainTranslate(boolean isAgainTranslate) {
		this.isAgainTranslate = isAgainTranslate;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareIconUrl() {
		return shareIconUrl;
	}

	public void setShareIconUrl(String shareIconUrl) {
		this.shareIconUrl = shareIconUrl;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;

	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong cannot carry a null Long, so a marker byte comes first: 0 means null and no
		// value follows, 1 means a long follows. The Parcel constructor reads the marker the same
		// way.
		if (this._ID == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(this._ID);
		}
		// Each write from here on must be matched by a read of the same type at the same position
		// in the Parcel constructor. Adding a field to only one side shifts every later value.
		dest.writeString(this.id);
		dest.writeString(this.sendUid);
		dest.writeString(this.sendIcon);
		dest.writeString(this.sendNickName);
		dest.writeString(this.spaceId);
		dest.writeString(this.spaceName);
		dest.writeString(this.spaceUid);
		dest.writeString(this.content);
		dest.writeInt(this.statusCode);
		dest.writeLong(this.createdOn);
		dest.writeLong(this.updatedOn);
		dest.writeInt(this.spaceType);
		dest.writeInt(this.shareSpaceType);
		dest.writeString(this.translateContent);
		dest.writeString(this.from);
		dest.writeString(this.translateType);
		dest.writeInt(this.msgType);
		dest.writeString(this.targetId);
		dest.writeInt(this.durations);
		dest.writeInt(this.readStatus);
		// Booleans travel as one byte, 1 for true and 0 for false. The reader treats any non-zero
		// byte as true.
		dest.writeByte(this.isPlay ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isAgainTranslate ? (byte) 1 : (byte) 0);
		dest.writeString(this.avatarFrameType);
		dest.writeString(this.voicePath);
		dest.writeString(this.shareTitle);
		dest.writeString(this.shareIconUrl);
		dest.writeString(this.shareName);
		dest.writeString(this.shareType);
		dest.writeString(this.atUids);
		dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isContentDecrypted ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. It is reached through
	 * CREATOR.
	 */
	protected ChatRecordModel(Parcel in) {
		if (in.readByte() == 0) {
			this._ID = null;
		} else {
			this._ID = in.readLong();
		}
		this.id = in.readString();
		this.sendUid = in.readString();
		this.sendIcon = in.readString();
		this.sendNickName = in.readString();
		this.spaceId = in.readString();
		this.spaceName = in.readString();
		this.spaceUid = in.readString();
		this.content = in.readString();
		this.statusCode = in.readInt();
		this.createdOn = in.readLong();
		this.updatedOn = in.readLong();
		this.spaceType = in.readInt();
		this.shareSpaceType = in.readInt();
		this.translateContent = in.readString();
		this.from = in.readString();
		this.translateType = in.readString();
		this.msgType = in.readInt();
		this.targetId = in.readString();
		this.durations = in.readInt();
		this.readStatus = in.readInt();
		this.isPlay = in.readByte() != 0;
		this.isAgainTranslate = in.readByte() != 0;
		this.avatarFrameType = in.readString();
		this.voicePath = in.readString();
		this.shareTitle = in.readString();
		this.shareIconUrl = in.readString();
		this.shareName = in.readString();
		this.shareType = in.readString();
		this.atUids = in.readString();
		this.isCheck = in.readByte() != 0;
		this.isContentDecrypted = in.readByte() != 0;
	}

	/**
	 * The Android Parcelable contract looks up this static field to rebuild records. newArray
	 * returns an array of the given size filled with nulls.
	 */
	public static final Creator<ChatRecordModel> CREATOR = new Creator<ChatRecordModel>() {
		@Override
		public ChatRecordModel createFromParcel(Parcel source) {
			return new ChatRecordModel(source);
		}

		@Override
		public ChatRecordModel[] newArray(int size) {
			return new ChatRecordModel[size];
		}
	};

	/**
	 * Takes most fields, but not translateContent, from, translateType, readStatus, isPlay,
	 * avatarFrameType, isAgainTranslate or isContentDecrypted. Those keep their Java defaults of
	 * null, 0 or false.
	 */
	public ChatRecordModel(Long _ID, String id, String sendUid, String sendIcon, String sendNickName, String spaceId, String spaceName,
			String spaceUid, String content, int statusCode, long createdOn, long updatedOn, int spaceType, int shareSpaceType, int msgType, String targetId, int durations, String voicePath, String shareTitle, String shareIconUrl,
			String shareName, String shareType, String atUids, boolean isCheck) {
		this._ID = _ID;
		this.id = id;
		this.sendUid = sendUid;
		this.sendIcon = sendIcon;
		this.sendNickName = sendNickName;
		this.spaceId = spaceId;
		this.spaceName = spaceName;
		this.spaceUid = spaceUid;
		this.content = content;
		this.statusCode = statusCode;
		this.createdOn = createdOn;
		this.updatedOn = updatedOn;
		this.spaceType = spaceType;
		this.shareSpaceType = shareSpaceType;
		this.msgType = msgType;
		this.targetId = targetId;
		this.durations = durations;
		this.voicePath = voicePath;
		this.shareTitle = shareTitle;
		this.shareIconUrl = shareIconUrl;
		this.shareName = shareName;
		this.shareType = shareType;
		this.atUids = atUids;
		this.isCheck = isCheck;
	}

	public String getAtUids() {
		return atUids;
	}

	public void setAtUids(String atUids) {
		this.atUids = atUids;
	}

	public boolean isContentDecrypted() {
		return isContentDecrypted;
	}

	public void setContentDecrypted(boolean contentDecrypted) {
		isContentDecrypted = contentDecrypted;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Object.clone copies primitives by value and object fields by reference, with no deep
			// copy of any object.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// Because the class implements Cloneable, Object.clone does not throw here. If it did
			// fail, the method would return null.
			e.printStackTrace();
		}
		return o;
	}

  /**
   * Second accessor pair for the same field as isContentDecrypted and setContentDecrypted; both
   * pairs read and write one flag.
   */
  public boolean getIsContentDecrypted() {
    return this.isContentDecrypted;
  }

  public void setIsContentDecrypted(boolean isContentDecrypted) {
    this.isContentDecrypted = isContentDecrypted;
  }
}
