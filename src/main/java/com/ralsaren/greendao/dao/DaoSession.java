package com.ralsaren.greendao.dao;

import com.ralsaren.greendao.model.ChatRecordModel;
import com.ralsaren.greendao.model.CommonConfig;
import com.ralsaren.greendao.model.FileConfig;
import com.ralsaren.greendao.model.FriendInfo;
import com.ralsaren.greendao.model.HouseFileModel;
import com.ralsaren.greendao.model.TransferModel;
import com.ralsaren.greendao.model.TranslateInfo;

import java.util.Map;

import org.greenrobot.greendao.c.d;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.d.a_2;

public class DaoSession extends c_2 {

    private final a_2 chatRecordModelDaoConfig;
    private final a_2 commonConfigDaoConfig;
    private final a_2 fileConfigDaoConfig;
    private final a_2 friendInfoDaoConfig;
    private final a_2 houseFileModelDaoConfig;
    private final a_2 transferModelDaoConfig;
    private final a_2 translateInfoDaoConfig;

    private final ChatRecordModelDao chatRecordModelDao;
    private final CommonConfigDao commonConfigDao;
    private final FileConfigDao fileConfigDao;
    private final FriendInfoDao friendInfoDao;
    private final HouseFileModelDao houseFileModelDao;
    private final TransferModelDao transferModelDao;
    private final TranslateInfoDao translateInfoDao;

    /**
     * configMap must hold an entry for each of the seven DAO classes; a missing one makes the
     * lookup return null and the constructor fail.
     */
    public DaoSession(org.greenrobot.greendao.b.a_2 db, d type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>,
            a_2>configMap) {
        super(db);

        // Each config is copied with a() before a(type) is applied, so this session's setting does
        // not alter the shared map held by DaoMaster.
        chatRecordModelDaoConfig = configMap.get(ChatRecordModelDao.class).a();
        chatRecordModelDaoConfig.a(type);

        commonConfigDaoConfig = configMap.get(CommonConfigDao.class).a();
        commonConfigDaoConfig.a(type);

        fileConfigDaoConfig = configMap.get(FileConfigDao.class).a();
        fileConfigDaoConfig.a(type);

        friendInfoDaoConfig = configMap.get(FriendInfoDao.class).a();
        friendInfoDaoConfig.a(type);

        houseFileModelDaoConfig = configMap.get(HouseFileModelDao.class).a();
        houseFileModelDaoConfig.a(type);

        transferModelDaoConfig = configMap.get(TransferModelDao.class).a();
        transferModelDaoConfig.a(type);

        translateInfoDaoConfig = configMap.get(TranslateInfoDao.class).a();
        translateInfoDaoConfig.a(type);

        // DAOs are built only after every config has its type applied, since each DAO takes its
        // config at construction.
        chatRecordModelDao = new ChatRecordModelDao(chatRecordModelDaoConfig, this);
        commonConfigDao = new CommonConfigDao(commonConfigDaoConfig, this);
        fileConfigDao = new FileConfigDao(fileConfigDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        houseFileModelDao = new HouseFileModelDao(houseFileModelDaoConfig, this);
        transferModelDao = new TransferModelDao(transferModelDaoConfig, this);
        translateInfoDao = new TranslateInfoDao(translateInfoDaoConfig, this);

        // Registering by entity class lets session-level calls find the right DAO for an entity
        // object.
        registerDao(ChatRecordModel.class, chatRecordModelDao);
        registerDao(CommonConfig.class, commonConfigDao);
        registerDao(FileConfig.class, fileConfigDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(HouseFileModel.class, houseFileModelDao);
        registerDao(TransferModel.class, transferModelDao);
        registerDao(TranslateInfo.class, translateInfoDao);
    }
    
    /**
     * Calls c() on each config this session owns; it runs over all seven so no DAO keeps state
     * that the others dropped.
     */
    public void clear() {
        chatRecordModelDaoConfig.c();
        commonConfigDaoConfig.c();
        fileConfigDaoConfig.c();
        friendInfoDaoConfig.c();
        houseFileModelDaoConfig.c();
        transferModelDaoConfig.c();
        translateInfoDaoConfig.c();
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
