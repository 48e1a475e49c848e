package com.ralsaren.greendao.biz;

import android.text.TextUtils;

import com.ralsaren.greendao.dao.TransferModelDao;
import com.ralsaren.greendao.dao.TranslateInfoDao;
import com.ralsaren.greendao.model.TransferModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.e.j;
import org.greenrobot.greendao.g;

/**
 * 传输信息操作类
 */

public class TransferBiz extends BaseBiz {

    /**
     * Works on the same TransferModel table as FileResumeBiz.
     */
    private TransferModelDao mDao;
    private static volatile TransferBiz sInstance;

    public TransferBiz() {
        mDao = getDaoSession().getTransferModelDao();
    }

    /**
     * The lock is on TranslateInfoDao.class, not on this class or on the DAO it uses. Any other
     * code that locks that class object shares this lock.
     */
    public static TransferBiz getInstance() {
        if (sInstance == null) {
            synchronized (TranslateInfoDao.class) {
                if (sInstance == null) {
                    sInstance = new TransferBiz();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns only the first record that matches the tag, or null if none matches. Any other
     * records with the same tag are ignored.
     */
    public TransferModel getTransferModelByTag(String tag) {
        List<TransferModel> data = mDao.queryBuilder()
                .a(TransferModelDao.Properties.Tag.a((Object) tag), new j[0])
                .d();
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular) {
        // The literal 6 is the same value as FileResumeBiz.SAVE_FINISH. Rows are sorted by Date.
        return mDao.queryBuilder()
                .a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.Status.b(6)), new j[0])
                .a(new g[]{TransferModelDao.Properties.Date})
                .d();
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular, int start, int end) {
        // Despite its name, end is compared with TransferType, and start is compared with Status
        // in the same way as the 6 in the method above. Neither one marks a range.
        return mDao.queryBuilder()
                .a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.Status.b(start),
                        TransferModelDao.Properties.TransferType.a(end)), new j[0])
                .a(new g[]{TransferModelDao.Properties.Date})
                .d();
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular, int status, String folderNameMd5, int transferType){
        return mDao.queryBuilder()
                .a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.Status.b(status),
                        TransferModelDao.Properties.TransferType.a(transferType),
                        TransferModelDao.Properties.FolderNameMd5.a((Object) folderNameMd5)), new j[0])
                .a(new g[]{TransferModelDao.Properties.Date})
                .d();
    }

    /**
     * 新增数据
     */
    public int insertOrReplace(TransferModel entity) {
        // A null entity writes nothing and returns 0. Otherwise the long row id from the DAO is
        // narrowed to int.
        if (entity != null) {
            return (int) mDao.insertOrReplace(entity);
        } else {
            return 0;
        }
    }

    /**
     * 新增数据
     */
    public int insert(TransferModel entity) {
        return (int) mDao.insert(entity);
    }

    /**
     * 更新数据
     */
    public void updatae(TransferModel entity) {
        // A null entity is skipped and nothing is written.
        if (entity != null) {
            mDao.update(entity);
        }
    }

    /**
     * 获取当前传输状态
     */
    public long getCount(String userId, String modular, int status, int transferType, String folderNameMd5) {
        // An empty or null folderNameMd5 drops the folder condition, so the count covers all
        // folders for this user, modular, status and transfer type.
        if (TextUtils.isEmpty(folderNameMd5)) {
            return mDao.queryBuilder().a(mDao.queryBuilder()
                                    .b(TransferModelDao.Properties.UserId.a((Object) userId),
                                            TransferModelDao.Properties.Modular.a((Object) modular),
                                            TransferModelDao.Properties.Status.a(status)),
                            new j[]{TransferModelDao.Properties.TransferType.a(transferType)})
                    .e();
        } else {
            return mDao.queryBuilder().a(mDao.queryBuilder()
                                    .b(TransferModelDao.Properties.UserId.a((Object) userId),
                                            TransferModelDao.Properties.Modular.a((Object) modular),
                                            TransferModelDao.Properties.Status.a(status),
                                            TransferModelDao.Properties.FolderNameMd5.a((Object) folderNameMd5)),
                            new j[]{TransferModelDao.Properties.TransferType.a(transferType)})
                    .e();
        }
    }

    /**
     * 删除数据
     */
    public void delete(TransferModel entity) {
        if (entity != null) {
            mDao.delete(entity);
        }
    }

    /**
     * 当前上传数据
     */
    public List<TransferModel> getModels(String userNo, String modular, String folderNameMd5, String filePath) {
        // An empty or null filePath returns an empty list without running a query. An empty
        // folderNameMd5 matches the path in any folder. Results are sorted by Date.
        if (TextUtils.isEmpty(filePath)) {
            return new ArrayList<>();
        } else {
            if (TextUtils.isEmpty(folderNameMd5)) {
                return mDao.queryBuilder().a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.FilePath.a((Object) filePath)), new j[0])
                        .a(new g[]{TransferModelDao.Properties.Date})
                        .d();
            } else {
                return mDao.queryBuilder().a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.FolderNameMd5.a((Object) folderNameMd5),
                        TransferModelDao.Properties.FilePath.a((Object) filePath)), new j[0])
                        .a(new g[]{TransferModelDao.Properties.Date})
                        .d();
            }
        }
    }
}
