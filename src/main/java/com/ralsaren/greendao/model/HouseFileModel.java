/*
 * Plain data holder for one file or folder record. It keeps server-side values such as ids, names,
 * size, hash, flags and timestamps, plus a local path and a long local key hid. It has no logic.
 * The full constructor sets all seventeen fields in declaration order, and the no-argument one
 * leaves them at Java defaults. Every getter and setter reads or writes exactly one field.
 */
package com.ralsaren.greendao.model;

/**
 * A file or folder of a house (space) as cached locally; hid is the local key.
 */
public class HouseFileModel {
	/** 本地ID */
	private long hid;
	/** 文件ID */
	private String id;
	/** 创建时间 */
	private String createdOn;
	/** 更新时间 */
	private String updatedOn;
	/** 用户ID */
	private String userId;
	/** 文件名 */
	private String fileName;
	/** 后缀名 */
	private String suffixName;
	/** 文件大小 */
	private long fileSize;
	/** MD5 */
	private String md5;
	/** 文件类型 */
	private int fileType;
	/** 是否文件夹 */
	private int isFolder;
	/** 文件地址 */
	private String urlAddress;
	/** 真实文件名 */
	private String realName;
	/** 所在文件夹ID */
	private String parentId;
	/** 状态 */
	private int statusCode;
	/** 文件夹类型 */
	private String folderType;
	/** 本地路径 */
	private String path;

	/**
	 * Arguments are positional, and neighbors often share a type (createdOn, updatedOn, userId and
	 * fileName are all String), so an argument swapped during an edit still compiles.
	 */
	public HouseFileModel(long hid, String id, String createdOn, String updatedOn, String userId, String fileName, String suffixName, long fileSize, String md5, int fileType, int isFolder, String urlAddress, String realName, String parentId, int statusCode, String folderType, String path) {
		this.hid = hid;
		this.id = id;
		this.createdOn = createdOn;
		this.updatedOn = updatedOn;
		this.userId = userId;
		this.fileName = fileName;
		this.suffixName = suffixName;
		this.fileSize = fileSize;
		this.md5 = md5;
		this.fileType = fileType;
		this.isFolder = isFolder;
		this.urlAddress = urlAddress;
		this.realName = realName;
		this.parentId = parentId;
		this.statusCode = statusCode;
		this.folderType = folderType;
		this.path = path;
	}

	/**
	 * This leaves hid, fileSize and the int fields at 0 and every String at null.
	 */
	public HouseFileModel() {
	}

	/** 本地ID */
	public long getHid() {
		// hid is a primitive long, so it cannot be null; a record built without one reads 0.
		return this.hid;
	}

	/** 本地ID */
	public void setHid(long hid) {
		this.hid = hid;
	}

	/** 文件ID */
	public String getId() {
		return this.id;
	}

	/** 文件ID */
	public void setId(String id) {
		this.id = id;
	}

	/** 创建时间 */
	public String getCreatedOn() {
		// Timestamps are kept as the strings given, and nothing here parses or compares them.
		return this.createdOn;
	}

	/** 创建时间 */
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	/** 更新时间 */
	public String getUpdatedOn() {
		return this.updatedOn;
	}

	/** 更新时间 */
	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = updatedOn;
	}

	/** 用户ID */
	public String getUserId() {
		return this.userId;
	}

	/** 用户ID */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** 文件名 */
	public String getFileName() {
		return this.fileName;
	}

	/** 文件名 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** 后缀名 */
	public String getSuffixName() {
		return this.suffixName;
	}

	/** 后缀名 */
	public void setSuffixName(String suffixName) {
		this.suffixName = suffixName;
	}

	/** 文件大小 */
	public long getFileSize() {
		// fileSize is a long, so sizes beyond the int range fit.
		return this.fileSize;
	}

	/** 文件大小 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/** MD5 */
	public String getMd5() {
		return this.md5;
	}

	/** MD5 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/** 文件类型 */
	public int getFileType() {
		return this.fileType;
	}

	/** 文件类型 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/** 是否文件夹 */
	public int getIsFolder() {
		// isFolder is an int flag, not a boolean, and this class gives no meaning to its values.
		return this.isFolder;
	}

	/** 是否文件夹 */
	public void setIsFolder(int isFolder) {
		this.isFolder = isFolder;
	}

	/** 文件地址 */
	public String getUrlAddress() {
		return this.urlAddress;
	}

	/** 文件地址 */
	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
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

	/** 状态 */
	public int getStatusCode() {
		// statusCode is a bare int, and no status constants are defined in this class.
		return this.statusCode;
	}

	/** 状态 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/** 文件夹类型 */
	public String getFolderType() {
		return this.folderType;
	}

	/** 文件夹类型 */
	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}

	/** 本地路径 */
	public String getPath() {
		// path is stored on its own and is not derived from urlAddress, fileName or realName.
		return this.path;
	}

	/** 本地路径 */
	public void setPath(String path) {
		this.path = path;
	}

}
