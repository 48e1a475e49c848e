/*
 * Holds a single area id that AqiDao writes to and reads from column AREA_ID; the no-argument
 * constructor leaves it null.
 */
package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "AQI".
 */
public class Aqi {

    private String areaId;

    public Aqi() {
    }

    public Aqi(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
