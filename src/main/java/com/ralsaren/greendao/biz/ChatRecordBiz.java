/*
 * Stores and queries chat records through the shared greenDAO session. Records are upserted by id,
 * and every query filters by space id and sender id and returns rows newest first by CreatedOn.
 * Some queries call detachAll first, which clears the DAO's identity scope so the returned
 * entities are rebuilt from the database instead of reused from cache.
 */
package com.ralsaren.greendao.biz;

import com.ralsaren.greendao.dao.ChatRecordModelDao;
import com.ralsaren.greendao.model.ChatRecordModel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description:聊天记录
 */
public class ChatRecordBiz extends BaseBiz {
    private static volatile ChatRecordBiz sInstance;

    private ChatRecordModelDao mDao;

    /**
     * Double-checked lazy singleton. The DAO is fetched in the constructor, so the first call must
     * come after GreenDaoHelper.init.
     */
    public static ChatRecordBiz getInstance() {
        if (sInstance == null) {
            synchronized (ChatRecordBiz.class) {
                if (sInstance == null) {
                    sInstance = new ChatRecordBiz();
                }
            }
        }
        return sInstance;
    }

    public ChatRecordBiz() {
        mDao = getDaoSession().getChatRecordModelDao();
    }

    /**
     * A null model is ignored. If rows with the same id exist, the first is updated after exchange
     * merges the incoming model into it; otherwise the model is inserted as a new row.
     */
    public void insertOrReplace(ChatRecordModel model) {
        if (model != null) {
            List<ChatRecordModel> oldList = mDao.queryBuilder()
                    .where(ChatRecordModelDao.Properties.Id.eq(model.getId())).list();
            if (oldList.size() > 0) {
                ChatRecordModel old = oldList.get(0);
                old.exchange(model);
                mDao.update(old);
            } else {
                mDao.insert(model);
            }
        }
    }

    /**
     * A null or empty list does nothing. Each element is upserted separately, with its own lookup
     * and write, not in one transaction.
     */
    public void insertOrReplace(List<ChatRecordModel> list) {
        if (list != null && list.size() > 0) {
            for (ChatRecordModel model :
                    list) {
                insertOrReplace(model);
            }
        }
    }

    /**
     * page is a row limit, not a page number. For example, time=1000 and page=20 returns at most
     * 20 records created before 1000, newest first. A time of 0 or less drops the time bound, and
     * a page of 0 or less returns every match.
     */
    public List<ChatRecordModel> getModels(String spaceId, String userId, long time, int page) {
        mDao.detachAll();
        QueryBuilder<ChatRecordModel> queryBuilder;
        if (time > 0) {
            queryBuilder = mDao.queryBuilder()
                    .where(mDao.queryBuilder().and(
                            ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                            ChatRecordModelDao.Properties.CreatedOn.lt(time),
                            ChatRecordModelDao.Properties.SendUid.eq(userId)))
                    .orderDesc(ChatRecordModelDao.Properties.CreatedOn);
        } else {
            queryBuilder = mDao.queryBuilder()
                    .where(mDao.queryBuilder().and(
                            ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                            ChatRecordModelDao.Properties.SendUid.eq(userId)))
                    .orderDesc(ChatRecordModelDao.Properties.CreatedOn);
        }
        if (page > 0) {
            queryBuilder.limit(page);
        }
        return queryBuilder.list();
    }

    /**
     * Both bounds are inclusive: startTime=100 and endTime=200 keeps records created at exactly
     * 100 and at exactly 200. No detachAll is called, so already loaded entities may be returned
     * from cache.
     */
    public List<ChatRecordModel> getModels(String spaceId, String userId, long startTime, long endTime) {
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(
                        ChatRecordModelDao.Properties.CreatedOn.le(endTime),
                        ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                        ChatRecordModelDao.Properties.CreatedOn.ge(startTime),
                        ChatRecordModelDao.Properties.SendUid.eq(userId)))
                .orderDesc(ChatRecordModelDao.Properties.CreatedOn)
                .list();
    }

    /**
     * Both bounds are strict: with 100 and 200, records created at exactly 100 or 200 are left
     * out.
     */
    public List<ChatRecordModel> getGtLtModels(String spaceId, String userId, long startTime, long endTime) {
        mDao.detachAll();
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(
                        ChatRecordModelDao.Properties.CreatedOn.lt(endTime),
                        ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                        ChatRecordModelDao.Properties.CreatedOn.gt(startTime),
                        ChatRecordModelDao.Properties.SendUid.eq(userId)))
                .orderDesc(ChatRecordModelDao.Properties.CreatedOn)
                .list();
    }

    public List<ChatRecordModel> getModels(String spaceId, String userId) {
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(
                        ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                        ChatRecordModelDao.Properties.SendUid.eq(userId)))
                .orderDesc(ChatRecordModelDao.Properties.CreatedOn)
                .list();
    }

    /**
     * Keeps records created at or before createOn, so the record at createOn itself is included.
     */
    public List<ChatRecordModel> getLeModels(String spaceId, String userId, long createOn) {
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(
                        ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                        ChatRecordModelDao.Properties.SendUid.eq(userId),
                        ChatRecordModelDao.Properties.CreatedOn.le(createOn)))
                .orderDesc(ChatRecordModelDao.Properties.CreatedOn)
                .list();
    }

    /**
     * Strictly before createOn, so a record created exactly at createOn is excluded.
     */
    public List<ChatRecordModel> getLtModels(String spaceId, String userId, long createOn) {
        mDao.detachAll();
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(
                        ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                        ChatRecordModelDao.Properties.SendUid.eq(userId),
                        ChatRecordModelDao.Properties.CreatedOn.lt(createOn)))
                .orderDesc(ChatRecordModelDao.Properties.CreatedOn)
                .list();
    }

    /**
     * Keeps records created at or after createOn.
     */
    public List<ChatRecordModel> getGeModels(String spaceId, String userId, long createOn) {
        mDao.detachAll();
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(
                        ChatRecordModelDao.Properties.SpaceId.eq(spaceId),
                        ChatRecordModelDao.Properties.SendUid.eq(userId),
                        ChatRecordModelDao.Properties.CreatedOn.ge(createOn)))
                .orderDesc(ChatRecordModelDao.Properties.CreatedOn)
                .list();
    }

    /**
     * 删除
     */
    public void deleteById(String id) {
        // Deletes the matching rows in SQL but leaves any already loaded entities in the DAO's
        // identity scope.
        mDao.queryBuilder().where(ChatRecordModelDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
