/*
 * Holds one transfer record and lets it be passed between components as a Parcelable. Most fields
 * are plain values set through the 29-argument constructor or setters. file and check are extra
 * fields that this constructor does not take. writeToParcel flattens every field, including those
 * two, and the Parcel constructor, reached through CREATOR, restores them in the same order.
 * getPercent is the only derived value and is computed from the two sizes.
 */
package com.ralsaren.greendao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One upload or download record: what is moved, where, by whom, and how far it got.
 */
public class TransferModel implements Parcelable {
	/** 上传 */
	public static final int TRANSFER_TYPE_UPLOAD = 1;
	/** 下载 */
	public static final int TRANSFER_TYPE_DOWNLOAD = 2;

	/** ID */
	private Long id;
	/** 任务标识 */
	private String tag;
	/** 地址 */
	private String url;
	/** 本地目录 */
	private String folder;
	/** 文件路径 */
	private String filePath;
	/** 文件名 */
	private String fileName;
	/** 进度 */
	private float fraction;
	/** 总大小 */
	private long totalSize;
	/** 已传大小 */
	private long currentSize;
	/** 状态 */
	private int status;
	/** 时间 */
	private long date;
	/** 文件ID */
	private String fileId;
	/** 模块 */
	private String modular;
	/** 传输类型 */
	private int transferType;
	/** 用户ID */
	private String userId;
	/** 文件夹ID */
	private String folderId;
	/** 文件夹名 */
	private String folderName;
	/** 文件夹名MD5 */
	private String folderNameMd5;
	/** 加密方式 */
	private String encryptionMethod;
	/** 速度 */
	private double velocity;
	/** 剩余时间 */
	private double remain;
	/** 标识 */
	private String identifier;
	/** 是否选中 */
	private Boolean isCheck;
	/** 文件类型 */
	private int fileType;
	/** 真实文件名 */
	private String realName;
	/** 所在文件夹ID */
	private String parentId;
	/** 后缀名 */
	private String suffixName;
	/** MD5 */
	private String md5;
	/** 次数 */
	private int count;

	/** 本地文件（不入库） */
	private File file;
	/** 列表中是否勾选（不入库） */
	private boolean check;

	/**
	 * Sets every persisted field by position. file stays null and check stays false, so callers
	 * that need them must call setFile and setCheck afterwards.
	 */
	public TransferModel(Long id, String tag, String url, String folder, String filePath, String fileName, float fraction, long totalSize, long currentSize, int status, long date, String fileId, String modular, int transferType, String userId, String folderId, String folderName, String folderNameMd5, String encryptionMethod, double velocity, double remain, String identifier, Boolean isCheck, int fileType, String realName, String parentId, String suffixName, String md5, int count) {
		this.id = id;
		this.tag = tag;
		this.url = url;
		this.folder = folder;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fraction = fraction;
		this.totalSize = totalSize;
		this.currentSize = currentSize;
		this.status = status;
		this.date = date;
		this.fileId = fileId;
		this.modular = modular;
		this.transferType = transferType;
		this.userId = userId;
		this.folderId = folderId;
		this.folderName = folderName;
		this.folderNameMd5 = folderNameMd5;
		this.encryptionMethod = encryptionMethod;
		this.velocity = velocity;
		this.remain = remain;
		this.identifier = identifier;
		this.isCheck = isCheck;
		this.fileType = fileType;
		this.realName = realName;
		this.parentId = parentId;
		this.suffixName = suffixName;
		this.md5 = md5;
		this.count = count;
	}

	/**
	 * Leaves every field at its Java default: the boxed id and isCheck are null, numbers are 0 and
	 * check is false.
	 */
	public TransferModel() {
	}

	/** ID */
	public Long getId() {
		// id is a boxed Long and may be null; the parcel code below keeps that null.
		return this.id;
	}

	/** ID */
	public void setId(Long id) {
		this.id = id;
	}

	/** 任务标识 */
	public String getTag() {
		return this.tag;
	}

	/** 任务标识 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/** 地址 */
	public String getUrl() {
		return this.url;
	}

	/** 地址 */
	public void setUrl(String url) {
		this.url = url;
	}

	/** 本地目录 */
	public String getFolder() {
		return this.folder;
	}

	/** 本地目录 */
	public void setFolder(String folder) {
		this.folder = folder;
	}

	/** 文件路径 */
	public String getFilePath() {
		return this.filePath;
	}

	/** 文件路径 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** 文件名 */
	public String getFileName() {
		return this.fileName;
	}

	/** 文件名 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** 进度 */
	public float getFraction() {
		// fraction is stored as given and is independent of getPercent, which recomputes a share
		// from the sizes, so the two can disagree.
		return this.fraction;
	}

	/** 进度 */
	public void setFraction(float fraction) {
		this.fraction = fraction;
	}

	/** 总大小 */
	public long getTotalSize() {
		return this.totalSize;
	}

	/** 总大小 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/** 已传大小 */
	public long getCurrentSize() {
		return this.currentSize;
	}

	/** 已传大小 */
	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	/** 状态 */
	public int getStatus() {
		// status is a bare int, and no status constants are defined in this class.
		return this.status;
	}

	/** 状态 */
	public void setStatus(int status) {
		this.status = status;
	}

	/** 时间 */
	public long getDate() {
		return this.date;
	}

	/** 时间 */
	public void setDate(long date) {
		this.date = date;
	}

	/** 文件ID */
	public String getFileId() {
		return this.fileId;
	}

	/** 文件ID */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/** 模块 */
	public String getModular() {
		return this.modular;
	}

	/** 模块 */
	public void setModular(String modular) {
		this.modular = modular;
	}

	/** 传输类型 */
	public int getTransferType() {
		return this.transferType;
	}

	/** 传输类型 */
	public void setTransferType(int transferType) {
		// This is meant to hold TRANSFER_TYPE_UPLOAD (1) or TRANSFER_TYPE_DOWNLOAD (2), but any
		// int is accepted.
		this.transferType = transferType;
	}

	/** 用户ID */
	public String getUserId() {
		return this.userId;
	}

	/** 用户ID */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** 文件夹ID */
	public String getFolderId() {
		return this.folderId;
	}

	/** 文件夹ID */
	public void setFolderId(String folderId) {
		// folderId and parentId are separate fields, and this class does not keep them in step.
		this.folderId = folderId;
	}

	/** 文件夹名 */
	public String getFolderName() {
		return this.folderName;
	}

	/** 文件夹名 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/** 文件夹名MD5 */
	public String getFolderNameMd5() {
		// folderNameMd5 is stored as given; nothing here computes it from folderName.
		return this.folderNameMd5;
	}

	/** 文件夹名MD5 */
	public void setFolderNameMd5(String folderNameMd5) {
		this.folderNameMd5 = folderNameMd5;
	}

	/** 加密方式 */
	public String getEncryptionMethod() {
		return this.encryptionMethod;
	}

	/** 加密方式 */
	public void setEncryptionMethod(String encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	/** 速度 */
	public double getVelocity() {
		// velocity and remain are doubles with no unit fixed here, and nothing in this class
		// updates them.
		return this.velocity;
	}

	/** 速度 */
	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}

	/** 剩余时间 */
	public double getRemain() {
		return this.remain;
	}

	/** 剩余时间 */
	public void setRemain(double remain) {
		this.remain = remain;
	}

	/** 标识 */
	public String getIdentifier() {
		return this.identifier;
	}

	/** 标识 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/** 是否选中 */
	public Boolean getIsCheck() {
		// isCheck is a persisted, nullable Boolean, separate from the primitive check flag
		// returned by getCheck.
		return this.isCheck;
	}

	/** 是否选中 */
	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	/** 文件类型 */
	public int getFileType() {
		return this.fileType;
	}

	/** 文件类型 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/** 真实文件名 */
	public String getRealName() {
		return this.realName;
	}

	/** 真实文件名 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/** 所在文件夹ID */
	public String getParentId() {
		return this.parentId;
	}

	/** 所在文件夹ID */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/** 后缀名 */
	public String getSuffixName() {
		return this.suffixName;
	}

	/** 后缀名 */
	public void setSuffixName(String suffixName) {
		this.suffixName = suffixName;
	}

	/** MD5 */
	public String getMd5() {
		return this.md5;
	}

	/** MD5 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/** 次数 */
	public int getCount() {
		return this.count;
	}

	/** 次数 */
	public void setCount(int count) {
		this.count = count;
	}


	/** 本地文件（不入库） */
	public File getFile() {
		// Of the constructors, only the Parcel one sets file, rebuilding it from a path.
		return this.file;
	}

	/** 本地文件（不入库） */
	public void setFile(File file) {
		this.file = file;
	}

	/** 列表中是否勾选（不入库） */
	public boolean getCheck() {
		return this.check;
	}

	/** 列表中是否勾选（不入库） */
	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public int describeContents() {
		// Returning 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * The parcel layout is positional: the Parcel constructor reads the fields back in this order.
	 * The file travels as its path.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue, unlike writeLong, records null, so a null id survives the round trip.
		dest.writeValue(this.id);
		dest.writeString(this.tag);
		dest.writeString(this.url);
		dest.writeString(this.folder);
		dest.writeString(this.filePath);
		dest.writeString(this.fileName);
		// Primitives use their own typed writes. The Parcel constructor must read the same type at
		// the same position, or it misreads every later field.
		dest.writeFloat(this.fraction);
		dest.writeLong(this.totalSize);
		dest.writeLong(this.currentSize);
		dest.writeInt(this.status);
		dest.writeLong(this.date);
		dest.writeString(this.fileId);
		dest.writeString(this.modular);
		dest.writeInt(this.transferType);
		dest.writeString(this.userId);
		dest.writeString(this.folderId);
		dest.writeString(this.folderName);
		dest.writeString(this.folderNameMd5);
		dest.writeString(this.encryptionMethod);
		dest.writeDouble(this.velocity);
		dest.writeDouble(this.remain);
		dest.writeString(this.identifier);
		// writeValue is used again here, so a null isCheck is kept rather than turned into false.
		dest.writeValue(this.isCheck);
		dest.writeInt(this.fileType);
		dest.writeString(this.realName);
		dest.writeString(this.parentId);
		dest.writeString(this.suffixName);
		dest.writeString(this.md5);
		dest.writeInt(this.count);
		// A null file is written as a null string, which reads back as null, and then no File is
		// created.
		dest.writeString(this.file == null ? null : this.file.getPath());
		// The flag is written as 1 or 0; the reader treats any nonzero byte as true.
		dest.writeByte(this.check ? (byte) 1 : (byte) 0);
	}

	protected TransferModel(Parcel in) {
		// The cast must match the type written by writeValue at this position; a different type
		// here would throw ClassCastException.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.tag = in.readString();
		this.url = in.readString();
		this.folder = in.readString();
		this.filePath = in.readString();
		this.fileName = in.readString();
		this.fraction = in.readFloat();
		this.totalSize = in.readLong();
		this.currentSize = in.readLong();
		this.status = in.readInt();
		this.date = in.readLong();
		this.fileId = in.readString();
		this.modular = in.readString();
		this.transferType = in.readInt();
		this.userId = in.readString();
		this.folderId = in.readString();
		this.folderName = in.readString();
		this.folderNameMd5 = in.readString();
		this.encryptionMethod = in.readString();
		this.velocity = in.readDouble();
		this.remain = in.readDouble();
		this.identifier = in.readString();
		this.isCheck = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.fileType = in.readInt();
		this.realName = in.readString();
		this.parentId = in.readString();
		this.suffixName = in.readString();
		this.md5 = in.readString();
		this.count = in.readInt();
		// Reads the path written just before the check byte.
		String path = in.readString();
		this.file = path == null ? null : new File(path);
		this.check = in.readByte() != 0;
	}

	/**
	 * Parcelable requires this static CREATOR. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of the given size whose elements are null.
	 */
	public static final Creator<TransferModel> CREATOR = new Creator<TransferModel>() {
		@Override
		public TransferModel createFromParcel(Parcel source) {
			return new TransferModel(source);
		}

		@Override
		public TransferModel[] newArray(int size) {
			return new TransferModel[size];
		}
	};

	/**
	 * Share of the file transferred so far (0..1); 0 while the total size is unknown.
	 */
	public float getPercent() {
		// With currentSize 512 and totalSize 2048 this returns 0.25. The guard avoids dividing by
		// 0, which for floats gives NaN or Infinity. Nothing caps the result, so a currentSize
		// above totalSize gives more than 1.
		return totalSize > 0 ? (float) currentSize / totalSize : 0f;
	}

}
