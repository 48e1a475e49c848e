/*
 * Holds one area id that HourForeCastDao stores in column AREA_ID of HOUR_FORE_CAST; if unset, it
 * stays null.
 */
package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "HOUR_FORE_CAST".
 */
public class HourForeCast {

    private String areaId;

    public HourForeCast() {
    }

    public HourForeCast(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
