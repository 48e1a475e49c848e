/*
 * Gives each store class the shared DaoSession from GreenDaoHelper, which must already be
 * initialised.
 */
package com.ralsaren.greendao.biz;

import com.ralsaren.greendao.GreenDaoHelper;
import com.ralsaren.greendao.dao.DaoSession;

public class BaseBiz {
    public DaoSession getDaoSession() {
        return GreenDaoHelper.getInstance().getDaoSession();
    }
}
