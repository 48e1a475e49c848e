/*
 * Plain entity for one area's weather alarm, with nine string fields. It is filled either all at
 * once through the full constructor, or field by field through setters after the no-argument
 * constructor. Level, type and publish time are kept as text, so nothing here parses or orders
 * them. DaoSession maps this class to AlarmsDao.
 */
package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "ALARMS": one weather alarm of an area.
 */
public class Alarm {
	/** 预警内容 */
	private String alarmContent;
	/** 预警ID */
	private String alarmId;
	/** 预警等级 */
	private String alarmLevelNo;
	/** 预警等级说明 */
	private String alarmLevelNoDesc;
	/** 预警类型 */
	private String alarmType;
	/** 预警类型说明 */
	private String alarmTypeDesc;
	/** 发布时间 */
	private String publishTime;
	/** 地区ID */
	private String areaid;
	/** 地区名 */
	private String areaName;

	/**
	 * Arguments are positional and all Strings, so passing them in a different order compiles and
	 * stores values in the wrong fields, for example with areaid and areaName swapped. Keep any
	 * caller's cursor order matched to this list.
	 */
	public Alarm(String alarmContent, String alarmId, String alarmLevelNo, String alarmLevelNoDesc, String alarmType, String alarmTypeDesc, String publishTime, String areaid, String areaName) {
		this.alarmContent = alarmContent;
		this.alarmId = alarmId;
		this.alarmLevelNo = alarmLevelNo;
		this.alarmLevelNoDesc = alarmLevelNoDesc;
		this.alarmType = alarmType;
		this.alarmTypeDesc = alarmTypeDesc;
		this.publishTime = publishTime;
		this.areaid = areaid;
		this.areaName = areaName;
	}

	/**
	 * Leaves every field null; needed wherever an entity is created first and filled by setters.
	 */
	public Alarm() {
	}

	/** 预警内容 */
	public String getAlarmContent() {
		return this.alarmContent;
	}

	/** 预警内容 */
	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}

	/** 预警ID */
	public String getAlarmId() {
		return this.alarmId;
	}

	/** 预警ID */
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	/** 预警等级 */
	public String getAlarmLevelNo() {
		return this.alarmLevelNo;
	}

	/** 预警等级 */
	public void setAlarmLevelNo(String alarmLevelNo) {
		this.alarmLevelNo = alarmLevelNo;
	}

	/** 预警等级说明 */
	public String getAlarmLevelNoDesc() {
		return this.alarmLevelNoDesc;
	}

	/** 预警等级说明 */
	public void setAlarmLevelNoDesc(String alarmLevelNoDesc) {
		this.alarmLevelNoDesc = alarmLevelNoDesc;
	}

	/** 预警类型 */
	public String getAlarmType() {
		return this.alarmType;
	}

	/** 预警类型 */
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	/** 预警类型说明 */
	public String getAlarmTypeDesc() {
		return this.alarmTypeDesc;
	}

	/** 预警类型说明 */
	public void setAlarmTypeDesc(String alarmTypeDesc) {
		this.alarmTypeDesc = alarmTypeDesc;
	}

	/** 发布时间 */
	public String getPublishTime() {
		return this.publishTime;
	}

	/** 发布时间 */
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	/** 地区ID */
	public String getAreaid() {
		return this.areaid;
	}

	/** 地区ID */
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	/** 地区名 */
	public String getAreaName() {
		return this.areaName;
	}

	/** 地区名 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
