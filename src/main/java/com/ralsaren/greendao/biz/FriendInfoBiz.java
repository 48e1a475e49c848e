/*
 * Singleton around the greenDAO FriendInfoDao that stores friend records and reads them back as
 * lists or as maps keyed by id. Every public method is synchronized on the one instance, so calls
 * from different threads run one at a time. The map readers copy each record into a new FriendInfo
 * built from id, nickname, image URL and friend mark.
 */
package com.ralsaren.greendao.biz;

import com.ralsaren.greendao.dao.FriendInfoDao;
import com.ralsaren.greendao.model.FriendInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 好友信息
 */

public class FriendInfoBiz extends BaseBiz {

    private static volatile FriendInfoBiz sInstance;
    private FriendInfoDao mDao;

    private FriendInfoBiz() {
        mDao = getDaoSession().getFriendInfoDao();
    }

    public static FriendInfoBiz getInstance() {
        if (sInstance == null) {
            synchronized (FriendInfoBiz.class) {
                if (sInstance == null) {
                    sInstance = new FriendInfoBiz();
                }
            }
        }
        return sInstance;
    }

    public synchronized void insertOrReplace(FriendInfo friendInfo) {
        if (friendInfo == null) {
            return;
        }
        mDao.insertOrReplace(friendInfo);
    }

    public synchronized void insertOrReplace(List<FriendInfo> friendInfo) {
        if (friendInfo == null) {
            return;
        }
        // insertOrReplaceInTx writes the whole list inside one transaction.
        mDao.insertOrReplaceInTx(friendInfo);
    }

    public synchronized List<FriendInfo> queryAll() {
        return mDao.queryBuilder().build().list();
    }

    public synchronized FriendInfo query(String id) {
        // unique() returns null when no row has this id and throws when more than one does.
        return mDao.queryBuilder().where(FriendInfoDao.Properties.Id.eq((Object) id), new WhereCondition[0]).build().unique();
    }

    public synchronized List<FriendInfo> query() {
        // Returns only friends whose FriendMark is not null, in database order.
        return mDao.queryBuilder().where(FriendInfoDao.Properties.FriendMark.isNotNull(), new WhereCondition[0])
                .build().list();
    }

    public synchronized Map<String, FriendInfo> queryAllForMap(){
        return getDataForMap(queryAll());
    }

    public synchronized Map<String, FriendInfo> queryForMap(){
        return getDataForMap(query());
    }

    public synchronized void deleteAll() {
        mDao.deleteAll();
    }

    public synchronized void delete(String id) {
        mDao.deleteByKey(id);
    }

    private Map<String, FriendInfo> getDataForMap(List<FriendInfo> data){
        // Null or empty input yields null rather than an empty map, so both map methods can return
        // null. A repeated id keeps the record put last.
        if (data != null && data.size() > 0){
            Map<String, FriendInfo> otherInfos = new HashMap<>();
            for (FriendInfo info : data) {
                otherInfos.put(info.getId(), new FriendInfo(info.getId(),info.getNickname(), info.getImgUrl(), info.getFriendMark()));
            }
            return otherInfos;
        }
        return null;
    }
}
