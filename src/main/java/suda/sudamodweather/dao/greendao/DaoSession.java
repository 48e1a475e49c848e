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

    private final AlarmsDao alarmsDao;
    private final RealWeatherDao realWeatherDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        alarmsDaoConfig = daoConfigMap.get(AlarmsDao.class).clone();
        alarmsDaoConfig.initIdentityScope(type);

        realWeatherDaoConfig = daoConfigMap.get(RealWeatherDao.class).clone();
        realWeatherDaoConfig.initIdentityScope(type);

        alarmsDao = new AlarmsDao(alarmsDaoConfig, this);
        realWeatherDao = new RealWeatherDao(realWeatherDaoConfig, this);

        registerDao(Alarm.class, alarmsDao);
        registerDao(RealWeather.class, realWeatherDao);
    }

    public AlarmsDao getAlarmsDao() {
        return alarmsDao;
    }

    public RealWeatherDao getRealWeatherDao() {
        return realWeatherDao;
    }
}
