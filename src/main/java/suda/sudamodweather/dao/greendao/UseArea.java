/*
 * Plain entity for one USE_AREA row: a nullable Long id that UseAreaDao fills in after an insert,
 * an area id string and a main flag, with no behaviour beyond getters and setters.
 */
package suda.sudamodweather.dao.greendao;

/**
 * Entity mapped to table "USE_AREA".
 */
public class UseArea {

    /**
     * Stays null until the row is inserted; UseAreaDao.updateKeyAfterInsert then sets it to the
     * SQLite row id.
     */
    private Long id;
    private String areaId;
    private boolean main;

    public UseArea() {
    }

    public UseArea(Long id, String areaId, boolean main) {
        this.id = id;
        this.areaId = areaId;
        this.main = main;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public boolean getMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }
}
