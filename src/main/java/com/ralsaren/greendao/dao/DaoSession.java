/*
 * Gives one working session its own set of DAOs over a shared database. The constructor takes each
 * DAO's config from the master's map, clones it, sets the clone's identity scope to the requested
 * type, builds the DAO on that clone and registers the DAO under its entity class. The getters
 * hand out those DAOs. clear empties every identity scope, so later reads go back to the database
 * instead of returning cached objects.
 */
package com.ralsaren.greendao.dao;

import com.ralsaren.greendao.model.ChatRecordModel;
import com.ralsaren.greendao.model.CommonConfig;
import com.ralsaren.greendao.model.FileConfig;
import com.ralsaren.greendao.model.FriendInfo;
import com.ralsaren.greendao.model.HouseFileModel;
import com.ralsaren.greendao.model.TransferModel;
import com.ralsaren.greendao.model.TranslateInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, each carrying this session's identity scope.
     */
    private final DaoConfig chatRecordModelDaoConfig;
    private final DaoConfig commonConfigDaoConfig;
    private final DaoConfig fileConfigDaoConfig;
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig houseFileModelDaoConfig;
    private final DaoConfig transferModelDaoConfig;
    private final DaoConfig translateInfoDaoConfig;

    /**
     * One DAO per entity, fixed for the session's lifetime and all bound to this session.
     */
    private final ChatRecordModelDao chatRecordModelDao;
    private final CommonConfigDao commonConfigDao;
    private final FileConfigDao fileConfigDao;
    private final FriendInfoDao friendInfoDao;
    private final HouseFileModelDao houseFileModelDao;
    private final TransferModelDao transferModelDao;
    private final TranslateInfoDao translateInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>configMap) {
        super(db);

        // configMap must hold an entry for this class, which DaoMaster's constructor provides. The
        // identity scope is set on the clone, so the map entry shared with other sessions is left
        // untouched.
        chatRecordModelDaoConfig = configMap.get(ChatRecordModelDao.class).clone();
        chatRecordModelDaoConfig.initIdentityScope(type);

        commonConfigDaoConfig = configMap.get(CommonConfigDao.class).clone();
        commonConfigDaoConfig.initIdentityScope(type);

        fileConfigDaoConfig = configMap.get(FileConfigDao.class).clone();
        fileConfigDaoConfig.initIdentityScope(type);

        friendInfoDaoConfig = configMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        houseFileModelDaoConfig = configMap.get(HouseFileModelDao.class).clone();
        houseFileModelDaoConfig.initIdentityScope(type);

        transferModelDaoConfig = configMap.get(TransferModelDao.class).clone();
        transferModelDaoConfig.initIdentityScope(type);

        translateInfoDaoConfig = configMap.get(TranslateInfoDao.class).clone();
        translateInfoDaoConfig.initIdentityScope(type);

        // The configs are prepared first because each DAO takes its config, identity scope
        // included, when it is constructed.
        chatRecordModelDao = new ChatRecordModelDao(chatRecordModelDaoConfig, this);
        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);
        fileConfigDao = new FileConfigDao(fileConfigDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        houseFileModelDao = new HouseFileModelDao(houseFileModelDaoConfig, this);
        transferModelDao = new TransferModelDao(transferModelDaoConfig, this);
        translateInfoDao = new TranslateInfoDao(translateInfoDaoConfig, this);

        // Keyed by entity class so that session-wide calls given only an entity can find its DAO.
        registerDao(ChatRecordModel.class, chatRecordModelDao);
        registerDao(CommonConfig.class, commonConfigDao);
        registerDao(FileConfig.class, fileConfigDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(HouseFileModel.class, houseFileModelDao);
        registerDao(TransferModel.class, transferModelDao);
        registerDao(TranslateInfo.class, translateInfoDao);
    }
    
    public void clear() {
        // Drops only cached entities and deletes no rows; a later load may return new instances
        // for rows already read.
        chatRecordModelDaoConfig.clearIdentityScope();
        commonConfigDaoConfig.clearIdentityScope();
        fileConfigDaoConfig.clearIdentityScope();
        friendInfoDaoConfig.clearIdentityScope();
        houseFileModelDaoConfig.clearIdentityScope();
        transferModelDaoConfig.clearIdentityScope();
        translateInfoDaoConfig.clearIdentityScope();
    }

    public ChatRecordModelDao getChatRecordModelDao() {
        return chatRecordModelDao;
    }

    public CommonConfigDao getCommonConfigDao() {
        return commonConfigDao;
    }

    public FileConfigDao getFileConfigDao() {
        return fileConfigDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public HouseFileModelDao getHouseFileModelDao() {
        return houseFileModelDao;
    }

    public TransferModelDao getTransferModelDao() {
        return transferModelDao;
    }

    public TranslateInfoDao getTranslateInfoDao() {
        return translateInfoDao;
    }

}
