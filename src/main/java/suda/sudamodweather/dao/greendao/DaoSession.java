/*
 * Built by DaoMaster.newSession, it gives one session its own DAO for each of the seven tables.
 * For each DAO class, the constructor sets up an identity scope of the requested type on the
 * copied config and builds the DAO with that config and this session. It then registers the entity
 * class to that DAO, so the session's generic entity methods find the right one.
 */
package suda.sudamodweather.dao.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of the weather database: one DAO per entity, each with its own copy of the master's
 * config.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmsDaoConfig;
    private final DaoConfig realWeatherDaoConfig;
    private final DaoConfig aqiDaoConfig;
    private final DaoConfig hourForeCastDaoConfig;
    private final DaoConfig weekForeCastDaoConfig;
    private final DaoConfig zhishuDaoConfig;
    private final DaoConfig useAreaDaoConfig;

    private final AlarmsDao alarmsDao;
    private final RealWeatherDao realWeatherDao;
    private final AqiDao aqiDao;
    private final HourForeCastDao hourForeCastDao;
    private final WeekForeCastDao weekForeCastDao;
    private final ZhishuDao zhishuDao;
    private final UseAreaDao useAreaDao;

    /**
     * daoConfigMap must hold all seven DAO classes; a missing one makes get return null and clone
     * throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The scope is set on the clone, so entity caches stay per session and the master's config
        // is left unchanged.
        alarmsDaoConfig = daoConfigMap.get(AlarmsDao.class).clone();
        alarmsDaoConfig.initIdentityScope(type);

        realWeatherDaoConfig = daoConfigMap.get(RealWeatherDao.class).clone();
        realWeatherDaoConfig.initIdentityScope(type);

        aqiDaoConfig = daoConfigMap.get(AqiDao.class).clone();
        aqiDaoConfig.initIdentityScope(type);

        hourForeCastDaoConfig = daoConfigMap.get(HourForeCastDao.class).clone();
        hourForeCastDaoConfig.initIdentityScope(type);

        weekForeCastDaoConfig = daoConfigMap.get(WeekForeCastDao.class).clone();
        weekForeCastDaoConfig.initIdentityScope(type);

        zhishuDaoConfig = daoConfigMap.get(ZhishuDao.class).clone();
        zhishuDaoConfig.initIdentityScope(type);

        useAreaDaoConfig = daoConfigMap.get(UseAreaDao.class).clone();
        useAreaDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config's identity scope has been set up.
        alarmsDao = new AlarmsDao(alarmsDaoConfig, this);
        realWeatherDao = new RealWeatherDao(realWeatherDaoConfig, this);
        aqiDao = new AqiDao(aqiDaoConfig, this);
        hourForeCastDao = new HourForeCastDao(hourForeCastDaoConfig, this);
        weekForeCastDao = new WeekForeCastDao(weekForeCastDaoConfig, this);
        zhishuDao = new ZhishuDao(zhishuDaoConfig, this);
        useAreaDao = new UseAreaDao(useAreaDaoConfig, this);

        // Keyed by entity class: insert(new Aqi(id)) on the session is routed to aqiDao, and Alarm
        // goes to AlarmsDao.
        registerDao(Alarm.class, alarmsDao);
        registerDao(RealWeather.class, realWeatherDao);
        registerDao(Aqi.class, aqiDao);
        registerDao(HourForeCast.class, hourForeCastDao);
        registerDao(WeekForeCast.class, weekForeCastDao);
        registerDao(Zhishu.class, zhishuDao);
        registerDao(UseArea.class, useAreaDao);
    }

    /**
     * Each getter returns the same instance for the whole life of the session.
     */
    public AlarmsDao getAlarmsDao() {
        return alarmsDao;
    }

    public RealWeatherDao getRealWeatherDao() {
        return realWeatherDao;
    }

    public AqiDao getAqiDao() {
        return aqiDao;
    }

    public HourForeCastDao getHourForeCastDao() {
        return hourForeCastDao;
    }

    public WeekForeCastDao getWeekForeCastDao() {
        return weekForeCastDao;
    }

    public ZhishuDao getZhishuDao() {
        return zhishuDao;
    }

    public UseAreaDao getUseAreaDao() {
        return useAreaDao;
    }
}
