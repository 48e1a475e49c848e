/*
 * Entity for one WEEK_FORE_CAST row, which carries only an area id string and no key.
 */
package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "WEEK_FORE_CAST".
 */
public class WeekForeCast {

    private String areaId;

    public WeekForeCast() {
    }

    public WeekForeCast(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
