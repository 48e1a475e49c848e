package com.ralsaren.greendao.model;

/**
 * One local file's record: its path (unique), its type and the folder it is uploaded into.
 */
public class FileConfig {
	/** ID */
	private Long id;
	/** 文件路径 */
	private String path;
	/** 文件类型 */
	private int fileType;
	/** 所在文件夹ID */
	private String parentId;

	/**
	 * Arguments follow field order; fileType is an int code, and parentId a string id.
	 */
	public FileConfig(Long id, String path, int fileType, String parentId) {
		this.id = id;
		this.path = path;
		this.fileType = fileType;
		this.parentId = parentId;
	}

	/**
	 * Leaves id, path and parentId null and fileType 0 until set.
	 */
	public FileConfig() {
	}

	/** ID */
	public Long getId() {
		return this.id;
	}

	/** ID */
	public void setId(Long id) {
		this.id = id;
	}

	/** 文件路径 */
	public String getPath() {
		return this.path;
	}

	/** 文件路径 */
	public void setPath(String path) {
		this.path = path;
	}

	/** 文件类型 */
	public int getFileType() {
		return this.fileType;
	}

	/** 文件类型 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/** 所在文件夹ID */
	public String getParentId() {
		return this.parentId;
	}

	/** 所在文件夹ID */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
