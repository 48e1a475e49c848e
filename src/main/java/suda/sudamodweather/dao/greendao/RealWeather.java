package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "REAL_WEATHER". Its fields follow the accessor names RealWeatherDao
 * uses; each one's column is noted where the names differ.
 */
public class RealWeather {
	/** 地区ID */
	private String areaId;
	/** 地区名 (AREA_NAME) */
	private String weather;
	/** 天气 (WEATHER_CONDITION) */
	private String windDirection;
	/** 风向 (FX) */
	private String windPower;
	/** 风力 (FJ) */
	private String pressure;
	/** 温度 (TEMP) */
	private Integer humidity;
	/** 体感温度 (FEELTEMP) */
	private Integer temperature;
	/** 湿度 (SHIDU) */
	private Integer visibility;
	/** 日出 */
	private String sunrise;
	/** 日落 (SUNDOWN) */
	private String sunset;
	/** 更新时间 (LAST_UPDATE) */
	private java.util.Date updateTime;

	/**
	 * Eleven positional arguments. humidity, temperature and visibility are adjacent Integers, so
	 * swapping two of them still compiles.
	 */
	public RealWeather(String areaId, String weather, String windDirection, String windPower, String pressure, Integer humidity, Integer temperature, Integer visibility, String sunrise, String sunset, java.util.Date updateTime) {
		this.areaId = areaId;
		this.weather = weather;
		this.windDirection = windDirection;
		this.windPower = windPower;
		this.pressure = pressure;
		// Integer fields may be null; unboxing a null to int throws NullPointerException.
		this.humidity = humidity;
		this.temperature = temperature;
		this.visibility = visibility;
		this.sunrise = sunrise;
		this.sunset = sunset;
		// Stores the caller's Date object itself, so later changes to that Date show up here.
		this.updateTime = updateTime;
	}

	/**
	 * Every field stays null until a setter fills it.
	 */
	public RealWeather() {
	}

	/** 地区ID */
	public String getAreaId() {
		return this.areaId;
	}

	/** 地区ID */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/** 地区名 (AREA_NAME) */
	public String getWeather() {
		return this.weather;
	}

	/** 地区名 (AREA_NAME) */
	public void setWeather(String weather) {
		this.weather = weather;
	}

	/** 天气 (WEATHER_CONDITION) */
	public String getWindDirection() {
		return this.windDirection;
	}

	/** 天气 (WEATHER_CONDITION) */
	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	/** 风向 (FX) */
	public String getWindPower() {
		return this.windPower;
	}

	/** 风向 (FX) */
	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	/** 风力 (FJ) */
	public String getPressure() {
		return this.pressure;
	}

	/** 风力 (FJ) */
	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	/** 温度 (TEMP) */
	public Integer getHumidity() {
		return this.humidity;
	}

	/** 温度 (TEMP) */
	public void setHumidity(Integer humidity) {
		this.humidity = humidity;
	}

	/** 体感温度 (FEELTEMP) */
	public Integer getTemperature() {
		return this.temperature;
	}

	/** 体感温度 (FEELTEMP) */
	public void setTemperature(Integer temperature) {
		this.temperature = temperature;
	}

	/** 湿度 (SHIDU) */
	public Integer getVisibility() {
		return this.visibility;
	}

	/** 湿度 (SHIDU) */
	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	/** 日出 */
	public String getSunrise() {
		return this.sunrise;
	}

	/** 日出 */
	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	/** 日落 (SUNDOWN) */
	public String getSunset() {
		return this.sunset;
	}

	/** 日落 (SUNDOWN) */
	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	/** 更新时间 (LAST_UPDATE) */
	public java.util.Date getUpdateTime() {
		// Returns the stored Date itself, so a caller can change this entity's time through it.
		return this.updateTime;
	}

	/** 更新时间 (LAST_UPDATE) */
	public void setUpdateTime(java.util.Date updateTime) {
		this.updateTime = updateTime;
	}

}
