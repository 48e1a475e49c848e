/*
 * Stores and loads per-area weather data: current conditions, week and hour forecasts, air
 * quality, index entries, warnings and the chosen areas, each through its own greenDAO table
 * reached from the shared session. Most kinds have separate delete, save and get methods keyed by
 * an area id string. Saves only insert, so refreshing an area's data means deleting its rows
 * before saving new ones. Single-row lookups go through firstOrNull, while list lookups return
 * every matching row.
 */
package suda.sudamodweather.dao;

import android.content.Context;

import java.util.List;

import suda.sudamodweather.dao.greendao.Alarm;
import suda.sudamodweather.dao.greendao.AlarmsDao;
import suda.sudamodweather.dao.greendao.Aqi;
import suda.sudamodweather.dao.greendao.AqiDao;
import suda.sudamodweather.dao.greendao.HourForeCast;
import suda.sudamodweather.dao.greendao.HourForeCastDao;
import suda.sudamodweather.dao.greendao.RealWeather;
import suda.sudamodweather.dao.greendao.RealWeatherDao;
import suda.sudamodweather.dao.greendao.UseArea;
import suda.sudamodweather.dao.greendao.UseAreaDao;
import suda.sudamodweather.dao.greendao.WeekForeCast;
import suda.sudamodweather.dao.greendao.WeekForeCastDao;
import suda.sudamodweather.dao.greendao.Zhishu;
import suda.sudamodweather.dao.greendao.ZhishuDao;

public class WeatherDao extends DaoHolder {
    //真实天气相关
    public void saveRealWeather(Context context, RealWeather realWeather) {
        // A plain insert appends a row. The table has no key, so an earlier row for the same area
        // stays until deleteRealWeather removes it.
        getDaoSession(context).getRealWeatherDao().insert(realWeather);
    }

    public void deleteRealWeather(Context context, String areaId) {
        // Deletes matching rows with one SQL DELETE and leaves any entity objects already loaded
        // in the session untouched.
        getDaoSession(context).getRealWeatherDao().queryBuilder().where(RealWeatherDao.Properties.areaid.eq(areaId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public RealWeather getRealWeather(Context context, String areaId) {
        // Returns null when the area has no row; if several rows match, whichever the query lists
        // first wins.
        return firstOrNull(getDaoSession(context).getRealWeatherDao().queryBuilder().where(RealWeatherDao.Properties.areaid.eq(areaId)).list());
    }

    //--------------------  周预报
    public void saveWeekForecasts(Context context, List<WeekForeCast> arr) {
        // insertInTx writes the whole list in one transaction, so a failure part way leaves none
        // of the list stored.
        getDaoSession(context).getWeekForeCastDao().insertInTx(arr);
    }
    public List<WeekForeCast> getWeekForecasts(Context context, String areaId) {
        return getDaoSession(context).getWeekForeCastDao().queryBuilder().where(WeekForeCastDao.Properties.areaId.eq(areaId)).list();
    }
    public void deleteWeekForecasts(Context context, String areaid) {
        getDaoSession(context).getWeekForeCastDao().queryBuilder().where(WeekForeCastDao.Properties.areaId.eq(areaid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //--------------------  时段预报
    public void saveHourForecasts(Context context, List<HourForeCast> arr) {
        getDaoSession(context).getHourForeCastDao().insertInTx(arr);
    }
    public void deleteHourForecasts(Context context, String areaId) {
        getDaoSession(context).getHourForeCastDao().queryBuilder().where(HourForeCastDao.Properties.areaId.eq(areaId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    public List<HourForeCast> getHourForecasts(Context context, String areaId) {
        return getDaoSession(context).getHourForeCastDao().queryBuilder().where(HourForeCastDao.Properties.areaId.eq(areaId)).list();
    }

    //--------------------- 空气指标
    public void deleteAqi(Context context, String areaId) {
        getDaoSession(context).getAqiDao().queryBuilder().where(AqiDao.Properties.areaId.eq(areaId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    public void saveAqi(Context context, Aqi obj) {
        getDaoSession(context).getAqiDao().insert(obj);
    }
    public Aqi getAqi(Context context, String areaId) {
        return firstOrNull(getDaoSession(context).getAqiDao().queryBuilder().where(AqiDao.Properties.areaId.eq(areaId)).list());
    }

    //biz指数
    public void deleteZhishu(Context context, String areaId) {
        getDaoSession(context).getZhishuDao().queryBuilder().where(ZhishuDao.Properties.areaId.eq(areaId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    public void saveZhishu(Context context, List<Zhishu> arr) {
        getDaoSession(context).getZhishuDao().insertInTx(arr);
    }
    public List<Zhishu> getZhishu(Context context, String areaId) {
        return getDaoSession(context).getZhishuDao().queryBuilder().where(ZhishuDao.Properties.areaId.eq(areaId)).list();
    }

    /**
     * 保存选择的城市
     */
    public void saveUseArea(Context context, UseArea ua) {
        UseAreaDao uad = getDaoSession(context).getUseAreaDao();
        // Saving a new main area first clears the main flag on every stored area, so after the
        // insert the new row is the only one marked main. A non-main area is inserted without
        // touching the others.
        if (ua.getMain()) {
            List<UseArea> old = uad.queryBuilder().list();
            for (UseArea ov : old) {
                ov.setMain(false);
            }
            // uad.updateInTx(old) is called only if at least one stored row was loaded.
            if (old.size() > 0) {
                uad.updateInTx(old);
            }
        }
        uad.insert(ua);
    }

    public UseArea getMainUseArea(Context context) {
        // Returns the first stored area flagged main, or null when none is.
        return firstOrNull(getDaoSession(context).getUseAreaDao().queryBuilder()
                .where(UseAreaDao.Properties.main.eq(true))
                .list());
    }

    public void saveAlarm(Context context, Alarm alarm) {
        AlarmsDao dao = getDaoSession(context).getAlarmsDao();
        // Removes any stored warning for the same area before inserting, so this path keeps one
        // warning row per area. The two steps are not in one transaction, so a failed insert
        // leaves the area with none.
        dao.queryBuilder().where(AlarmsDao.Properties.areaid.eq(alarm.getAreaid())).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insert(alarm);
    }

    public Alarm getAlarm(Context context, String areaid) {
        return firstOrNull(getDaoSession(context).getAlarmsDao().queryBuilder()
                .where(AlarmsDao.Properties.areaid.eq(areaid))
                .list());
    }
}
