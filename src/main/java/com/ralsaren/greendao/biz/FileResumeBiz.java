/*
 * Wraps the greenDAO TransferModelDao in a lazily created singleton that stores and queries
 * transfer records. Every read is filtered first by user id and module. The int status fields
 * supply the codes the queries group together: 7, 8 and 11 as in progress or stopped, 9 and 10 as
 * failed, and 6 as saved. Writes pass entities straight to the DAO, and reads build nested AND/OR
 * conditions that return lists, mostly oldest first by Date, or counts.
 */
package com.ralsaren.greendao.biz;

import android.text.TextUtils;

import com.ralsaren.greendao.dao.TransferModelDao;
import com.ralsaren.greendao.model.TransferModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

/**
 * 文件传输信息操作类
 */

public class FileResumeBiz extends BaseBiz {

    /**
     * Codes compared against the Status column. getFileStatusList and getSimpleMd5Count treat 7, 8
     * and 11 as one group and 9 with 10 as another.
     */
    public static int LOADING_FILE = 7; //加载中
    public static int WAITING_LOADING = 8; //等待加载中
    public static int LOADING_FAILED = 9; //加载失败
    public static int FILE_NOT_EXIST = 10; //不存在
    public static int USER_STOP_UPLOAD = 11; //用户停止上传
    public static int SAVE_FINISH = 6; //保存至相册

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance once
     * the reference is non-null.
     */
    private static volatile FileResumeBiz sInstance;
    private TransferModelDao mDao;

    public FileResumeBiz() {
        // The DAO is fetched once here and reused by every method of the instance.
        mDao = getDaoSession().getTransferModelDao();
    }

    public static FileResumeBiz getInstance() {
        if (sInstance == null) {
            // Double-checked locking: the second null test inside the lock stops two threads that
            // both saw null from each building an instance. The lock object is TransferModelDao's
            // class, not this class.
            synchronized (TransferModelDao.class) {
                if (sInstance == null) {
                    sInstance = new FileResumeBiz();
                }
            }
        }
        return sInstance;
    }

    /**
     * 按 md5 查询传输记录
     */
    public List<TransferModel> getSimpleMd5List(String modular, String userNo,String md5) {
        // where() receives one combined AND of user id, md5 and module plus an empty extra array.
        // No ordering is set, so the list comes back in database order.
        return mDao.queryBuilder().where(mDao.queryBuilder()
                .and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Md5.eq((Object) md5),TransferModelDao.Properties.Modular.eq((Object) modular)), new WhereCondition[0]).build().list();
    }

    /**
     * 新增数据
     */
    public int insertOrReplace(TransferModel entity){
        if(entity != null){
            // greenDAO returns the row id as a long, and the cast keeps only its low 32 bits. An
            // existing key overwrites that row instead of adding one.
            return (int) mDao.insertOrReplace(entity);
        }else{
            // A null entity writes nothing and reports 0.
            return 0 ;
        }
    }

    /**新增数据
     */
    public int insert(TransferModel entity){
        // There is no null check here, and the long row id is cast to int as in insertOrReplace.
        return (int) mDao.insert(entity);
    }

    /**更新数据
     */
    public void update(TransferModel entity){
        // Null is ignored; otherwise the DAO rewrites the row with the entity's key.
        if(entity != null){
            mDao.update(entity);
        }
    }

    /**获取数据个数
     */
    public long getSimpleMd5Count(String modular, String userNo, String simpleMd5){
        // Counts the user's module records with this md5 whose status is 7, 8 or 11. The OR group
        // is the fourth AND term, so a status-9 record with the same md5 is not counted.
        return mDao.queryBuilder().where(mDao.queryBuilder()
                .and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.Md5.eq((Object) simpleMd5),
                        mDao.queryBuilder().or(TransferModelDao.Properties.Status.eq(LOADING_FILE),
                                TransferModelDao.Properties.Status.eq(WAITING_LOADING),
                                new WhereCondition[]{TransferModelDao.Properties.Status.eq(USER_STOP_UPLOAD)})
                        ), new WhereCondition[0]).count();
    }

    /**获取数据个数
     */
    public long getCountFromStatus(String modular,String userNo,int status){
        // Counts records matching user, module and exactly this status code.
        return mDao.queryBuilder().where(mDao.queryBuilder()
                .and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Status.eq(status),
                        TransferModelDao.Properties.Modular.eq((Object) modular)), new WhereCondition[0]).count();
    }

    /**获取文件列表
     */
    public List<TransferModel> getFileStatusList(String modular,String userNo,int status) {
        // Only two codes get grouped lists: LOADING_FILE gives statuses 7, 8 and 11, and
        // LOADING_FAILED gives 9 and 10. Any other value falls to the last branch. For example,
        // passing 8 (WAITING_LOADING) returns the status-6 records.
        if(status == LOADING_FILE){
            return mDao.queryBuilder().where(mDao.queryBuilder()
                    .and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                            TransferModelDao.Properties.Modular.eq((Object) modular),
                            mDao.queryBuilder().or(TransferModelDao.Properties.Status.eq(LOADING_FILE),
                                    TransferModelDao.Properties.Status.eq(WAITING_LOADING),
                                    new WhereCondition[]{TransferModelDao.Properties.Status.eq(USER_STOP_UPLOAD)})), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).build().list();
        }else if(status == LOADING_FAILED){
            return mDao.queryBuilder().where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                    TransferModelDao.Properties.Modular.eq((Object) modular),
                    mDao.queryBuilder().or(TransferModelDao.Properties.Status.eq(LOADING_FAILED),TransferModelDao.Properties.Status.eq(FILE_NOT_EXIST), new WhereCondition[0])), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).build().list();
        }else{
            // This branch ignores the status argument and always filters on SAVE_FINISH.
            return mDao.queryBuilder().where(mDao.queryBuilder()
                    .and(TransferModelDao.Properties.UserId.eq((Object) userNo), TransferModelDao.Properties.Status.eq(SAVE_FINISH),TransferModelDao.Properties.Modular.eq((Object) modular)), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).build().list();
        }
    }

    public List<TransferModel> getAllFileList(String modular,String userNo) {
        // where() ANDs its first condition with the varargs array. The result is every record of
        // the user in this module, whatever its status, oldest Date first.
        return mDao.queryBuilder().where(TransferModelDao.Properties.UserId.eq((Object) userNo),new WhereCondition[]{TransferModelDao.Properties.Modular.eq((Object) modular)}).orderAsc(new Property[]{TransferModelDao.Properties.Date}).build().list();
    }

    public List<TransferModel> getAllFileLoadingList(String modular,String userNo) {
        // Unlike getFileStatusList(LOADING_FILE), this OR holds only statuses 7 and 8, so
        // status-11 records are left out.
        return mDao.queryBuilder().where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),TransferModelDao.Properties.Modular.eq((Object) modular)),
                new WhereCondition[]{mDao.queryBuilder().or(TransferModelDao.Properties.Status.eq(LOADING_FILE),
                        TransferModelDao.Properties.Status.eq(WAITING_LOADING), new WhereCondition[0])}).orderAsc(new Property[]{TransferModelDao.Properties.Date}).build().list();
    }

    /**删除数据
     */
    public void delete(TransferModel entity){
        // Null is ignored; otherwise the row is removed by the entity's key.
        if(entity !=null){
            mDao.delete(entity);
        }
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo,String modular){

        // Returns every status except 6, the SAVE_FINISH value, oldest first. list() is called on
        // the builder directly, without build().
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.Status.notEq(6)), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).list();
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo, String modular, int status, String folderNameMd5, int transferType){
        // The status argument is excluded through notEq rather than matched, while transfer type
        // and folder md5 must match exactly.
        return mDao.queryBuilder()
                .where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.Status.notEq(status),
                        TransferModelDao.Properties.TransferType.eq(transferType),
                        TransferModelDao.Properties.FolderNameMd5.eq((Object) folderNameMd5)), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).list();
    }

    /**
     * 获取当前传输状态
     */
    public long getCount(String userNo, String modular, int status, int uploadType, String folderNameMd5){
        // TextUtils.isEmpty is true for both null and "". In that case the folder term is dropped,
        // so records in every folder are counted.
        if (TextUtils.isEmpty(folderNameMd5)){
            // TransferType goes in as the extra where() condition, which greenDAO ANDs with the
            // combined one, so all four terms must hold.
            return mDao.queryBuilder().where(mDao.queryBuilder()
                    .and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                            TransferModelDao.Properties.Modular.eq((Object) modular),TransferModelDao.Properties.Status.eq(status))
                    ,new WhereCondition[]{TransferModelDao.Properties.TransferType.eq(uploadType)}).count();
        }else{
            // The same count, restricted to records whose folder md5 equals the argument.
            return mDao.queryBuilder().where(mDao.queryBuilder()
                    .and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                            TransferModelDao.Properties.Modular.eq((Object) modular)
                            ,TransferModelDao.Properties.Status.eq(status),
                            TransferModelDao.Properties.FolderNameMd5.eq((Object) folderNameMd5))
                    ,new WhereCondition[]{TransferModelDao.Properties.TransferType.eq(uploadType)}).count();
        }
    }

    /**当前上传数据
     */
    public List<TransferModel> getModels(String userNo,String modular, String folderNameMd5,String filePath) {
        // A null or empty path returns a new empty list without querying the database.
        if (TextUtils.isEmpty(filePath)) {
            return new ArrayList<>();
        }else {
            // With no folder md5 the path is matched in any folder; with one, both the folder md5
            // and the path must match.
            if (TextUtils.isEmpty(folderNameMd5)){
                return mDao.queryBuilder().where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),
                        TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.FilePath.eq((Object) filePath)), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).list();
            }else{
                return mDao.queryBuilder().where(mDao.queryBuilder().and(TransferModelDao.Properties.UserId.eq((Object) userNo),TransferModelDao.Properties.Modular.eq((Object) modular),
                        TransferModelDao.Properties.FolderNameMd5.eq((Object) folderNameMd5),TransferModelDao.Properties.FilePath.eq((Object) filePath)), new WhereCondition[0]).orderAsc(new Property[]{TransferModelDao.Properties.Date}).list();
            }
        }
    }
}
