/*
 * Key-value settings store over one greenDAO table. Each entry is found by its Name column, and
 * int, String, boolean and long values live in the separate columns value0, value1, value2 and
 * value3 of the same row. Put methods update the existing row or insert a new one, and get methods
 * fall back to a default when the key is absent. Entries can be deleted by exact name or by
 * substring, and reading a key with another type than it was written with returns that other
 * column's content.
 */
package com.ralsaren.greendao.biz;

import android.text.TextUtils;

import com.ralsaren.greendao.dao.CommonConfigDao;
import com.ralsaren.greendao.model.CommonConfig;

import java.util.List;

/**
 * Description:通用配置访问处理
 */
public class CommonConfigBiz extends BaseBiz {
    private static volatile CommonConfigBiz sInstance;

    /**
     * The same singleton for Kotlin callers that read CommonConfigBiz.instance; it is built when
     * the class is first used, which must be after GreenDaoHelper.init.
     */
    public static final CommonConfigBiz instance = getInstance();

    /**
     * Taken from the shared session in the private constructor, so the class must not be used
     * before GreenDaoHelper.init.
     */
    private CommonConfigDao mDao;

    private CommonConfigBiz() {
        mDao = getDaoSession().getCommonConfigDao();
    }

    public static CommonConfigBiz getInstance() {
        if (sInstance == null) {
            synchronized (CommonConfigBiz.class) {
                if (sInstance == null) {
                    sInstance = new CommonConfigBiz();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null or empty key is ignored. For an existing row, only value1 is changed and the other
     * typed columns keep their earlier values.
     */
    public void putCommonConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            commonConfig.setValue1(value);
            mDao.update(commonConfig);
        } else {
            commonConfig = new CommonConfig(key, value);
            mDao.insertOrReplace(commonConfig);
        }
    }

    public void putCommonConfig(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            commonConfig.setValue2(value);
            mDao.update(commonConfig);
        } else {
            commonConfig = new CommonConfig(key, value);
            mDao.insertOrReplace(commonConfig);
        }
    }

    public void putCommonConfig(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            commonConfig.setValue3(value);
            mDao.update(commonConfig);
        } else {
            commonConfig = new CommonConfig(key, value);
            mDao.insertOrReplace(commonConfig);
        }
    }

    public void putCommonConfig(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            commonConfig.setValue0(value);
            mDao.update(commonConfig);
        } else {
            commonConfig = new CommonConfig(key, value);
            mDao.insertOrReplace(commonConfig);
        }
    }

    /**
     * Exact match on Name. unique() returns null when no row matches and throws if more than one
     * does.
     */
    private CommonConfig getCommonConfig(String key) {
        return mDao.queryBuilder().where(CommonConfigDao.Properties.Name.eq(key)).unique();
    }

    private List<CommonConfig> getCommonConfigList(String key) {
        // Wraps the key in % on both sides, so "user" matches "user_id" and "last_user". Any % or
        // _ inside the key also act as wildcards, and a null key becomes the pattern "%null%".
        return mDao.queryBuilder().where(CommonConfigDao.Properties.Name.like("%" + key + "%")).list();
    }

    public String getStringCommonConfig(String key) {
        // Falls back to "" only when the row is missing; a present row returns whatever value1
        // holds.
        return getStringCommonConfig(key, "");
    }

    public String getStringCommonConfig(String key, String defaultValue) {
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            return commonConfig.getValue1();
        } else {
            return defaultValue;
        }
    }

    public boolean getBooleanCommonConfig(String key) {
        return getBooleanCommonConfig(key, false);
    }

    public boolean getBooleanCommonConfig(String key, boolean defaultValue) {
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            return commonConfig.getValue2();
        } else {
            return defaultValue;
        }
    }

    /**
     * Defaults to 0 when the key is absent.
     */
    public int getIntCommonConfig(String key) {
        return getIntCommonConfig(key, 0);
    }

    public int getIntCommonConfig(String key, int defaultValue) {
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            return commonConfig.getValue0();
        } else {
            return defaultValue;
        }
    }

    public long getLongCommonConfig(String key) {
        return getLongCommonConfig(key, 0);
    }

    public long getLongCommonConfig(String key, long defaultValue) {
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            return commonConfig.getValue3();
        } else {
            return defaultValue;
        }
    }

    /**
     * 检测配置是否存在
     */
    public boolean checkCommonConfigIsExist(String key) {
        CommonConfig commonConfig = getCommonConfig(key);
        return commonConfig != null;
    }

    /**
     * 检查值是否为空
     */
    public boolean isEmpty(String key) {
        // Checks only the string column, so a key that holds just a number or a flag still counts
        // as empty.
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(CommonConfigBiz.getInstance().getStringCommonConfig(key));
    }

    /**
     * 清除用户数据
     */
    public void clearUserData() {
        // Blanks these four string values instead of deleting the rows, so
        // checkCommonConfigIsExist still returns true for them afterwards.
        CommonConfigBiz.getInstance().putCommonConfig("user_id", "");
        CommonConfigBiz.getInstance().putCommonConfig("nickname", "");
        CommonConfigBiz.getInstance().putCommonConfig("headpic", "");
        CommonConfigBiz.getInstance().putCommonConfig("token", "");
    }

    /**
     * Exact-name delete; a missing key is a no-op.
     */
    public void deleteKey(String key) {
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            mDao.delete(commonConfig);
        }
    }

    /**
     * Deletes every row whose name contains key, in one transaction. For example, "token" would
     * also remove "refresh_token".
     */
    public void deleteAll(String key) {
        List<CommonConfig> commonConfigList = getCommonConfigList(key);
        if (commonConfigList != null && commonConfigList.size() > 0) {
            mDao.deleteInTx(commonConfigList);
        }
    }

    /**
     * Only for a row that already exists; it sets the long column to 0 and leaves the other
     * columns unchanged.
     */
    public void clearData(String key) {
        CommonConfig commonConfig = getCommonConfig(key);
        if (commonConfig != null) {
            putCommonConfig(key, 0L);
        }
    }
}
