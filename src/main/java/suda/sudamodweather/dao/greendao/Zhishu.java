/*
 * Entity for one ZHISHU row, which holds only an area id string and has no key.
 */
package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "ZHISHU".
 */
public class Zhishu {

    private String areaId;

    public Zhishu() {
    }

    public Zhishu(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
