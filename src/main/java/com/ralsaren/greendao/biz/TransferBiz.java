/*
 * Lazily created singleton over the TransferModelDao from getDaoSession() that lists, counts,
 * inserts, updates and deletes transfer records. Every read is filtered by user id and module.
 * List queries return records oldest first by Date, except the lookup by tag. Several methods
 * mirror FileResumeBiz, but status codes are plain int arguments here, and the two-argument
 * getTransferIng excludes the literal 6.
 */
package com.ralsaren.greendao.biz;

import android.text.TextUtils;

import com.ralsaren.greendao.dao.TransferModelDao;
import com.ralsaren.greendao.dao.TranslateInfoDao;
import com.ralsaren.greendao.model.TransferModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

/**
 * 传输信息操作类
 */

public class TransferBiz extends BaseBiz {

    private TransferModelDao mDao;
    /**
     * volatile so a thread skipping the lock still sees a fully constructed instance.
     */
    private static volatile TransferBiz sInstance;

    public TransferBiz() {
        mDao = getDaoSession().getTransferModelDao();
    }

    public static TransferBiz getInstance() {
        if (sInstance == null) {
            // Double-checked locking: the inner null test stops two racing threads from each
            // creating an instance. The lock object is TranslateInfoDao's class.
            synchronized (TranslateInfoDao.class) {
                if (sInstance == null) {
                    sInstance = new TransferBiz();
                }
            }
        }
        return sInstance;
    }

    public TransferModel getTransferModelByTag(String tag) {
        // No ordering is set, so when several records share the tag, the one returned is whichever
        // the database lists first. No match gives null.
        List<TransferModel> data = mDao.queryBuilder()
                .where(TransferModelDao.Properties.Tag.eq((Object) tag), new WhereCondition[0])
                .list();
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular) {
        // Only status 6 is excluded, so every other status, failed ones included, is listed.
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.Status.notEq(6)), new WhereCondition[0])
                .orderAsc(new Property[]{TransferModelDao.Properties.Date})
                .list();
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular, int start, int end) {
        // start is the status excluded through notEq, and end is the transfer type that must
        // match. For example, start 6 and end 1 return type-1 records whose status is not 6.
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.Status.notEq(start),
                        TransferModelDao.Properties.TransferType.eq(end)), new WhereCondition[0])
                .orderAsc(new Property[]{TransferModelDao.Properties.Date})
                .list();
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular, int status, String folderNameMd5, int transferType){
        // Adds an exact folder md5 match to the previous query. A record whose status equals the
        // argument is excluded, not selected.
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.Status.notEq(status),
                        TransferModelDao.Properties.TransferType.eq(transferType),
                        TransferModelDao.Properties.FolderNameMd5.eq((Object) folderNameMd5)), new WhereCondition[0])
                .orderAsc(new Property[]{TransferModelDao.Properties.Date})
                .list();
    }

    /**
     * 新增数据
     */
    public int insertOrReplace(TransferModel entity) {
        if (entity != null) {
            // The long row id from greenDAO is cast to int, keeping its low 32 bits. A null entity
            // writes nothing and gives 0.
            return (int) mDao.insertOrReplace(entity);
        } else {
            return 0;
        }
    }

    /**
     * 新增数据
     */
    public int insert(TransferModel entity) {
        // There is no null guard, and the row id is cast to int as in insertOrReplace.
        return (int) mDao.insert(entity);
    }

    /**
     * 更新数据
     */
    public void updatae(TransferModel entity) {
        // Null is ignored; otherwise the row with the entity's key is rewritten.
        if (entity != null) {
            mDao.update(entity);
        }
    }

    /**
     * 获取当前传输状态
     */
    public long getCount(String userId, String modular, int status, int transferType, String folderNameMd5) {
        // A null or empty folder md5 drops the folder term, so the count covers every folder.
        // TransferType is the extra where() argument and is ANDed with the other terms.
        if (TextUtils.isEmpty(folderNameMd5)) {
            return mDao.queryBuilder().where(mDao.queryBuilder()
                                    .and(TransferModelDao.Properties.UserId.eq((Object) userId),
                                            TransferModelDao.Properties.Modular.eq((Object) modular),
                                            TransferModelDao.Properties.Status.eq(status)),
                            new WhereCondition[]{TransferModelDao.Properties.TransferType.eq(transferType)})
                    .count();
        } else {
            return mDao.queryBuilder().where(mDao.queryBuilder()
                                    .and(TransferModelDao.Properties.UserId.eq((Object) userId),
                                            TransferModelDao.Properties.Modular.eq((Object) modular),
                                            TransferModelDao.Properties.Status.eq(status),
                                            TransferModelDao.Properties.FolderNameMd5.eq((Object) folderNameMd5)),
                            new WhereCondition[]{TransferModelDao.Properties.TransferType.eq(transferType)})
                    .count();
        }
    }

    /**
     * 删除数据
     */
    public void delete(TransferModel entity) {
        // Null is ignored; otherwise the row is removed by the entity's key.
        if (entity != null) {
            mDao.delete(entity);
        }
    }

    /**
     * 当前上传数据
     */
    public List<TransferModel> getModels(String userNo, String modular, String folderNameMd5, String filePath) {
        // A null or empty path returns a fresh empty list without a query.
        if (TextUtils.isEmpty(filePath)) {
            return new ArrayList<>();
        } else {
            // Without a folder md5 the path is matched in any folder; with one, both must match.
            if (TextUtils.isEmpty(folderNameMd5)) {
                return mDao.queryBuilder().where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.FilePath.eq((Object) filePath)), new WhereCondition[0])
                        .orderAsc(new Property[]{TransferModelDao.Properties.Date})
                        .list();
            } else {
                return mDao.queryBuilder().where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.FolderNameMd5.eq((Object) folderNameMd5),
                        TransferModelDao.Properties.FilePath.eq((Object) filePath)), new WhereCondition[0])
                        .orderAsc(new Property[]{TransferModelDao.Properties.Date})
                        .list();
            }
        }
    }
}
