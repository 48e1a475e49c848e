package com.ralsaren.greendao.biz;

import android.text.TextUtils;

import com.ralsaren.greendao.dao.TransferModelDao;
import com.ralsaren.greendao.model.TransferModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.e.j;
import org.greenrobot.greendao.g;

/**
 * 文件传输信息操作类
 */

public class FileResumeBiz extends BaseBiz {

    /**
     * Status codes stored in TransferModel.Status. They are not in step order: SAVE_FINISH is 6,
     * below the loading codes 7 to 11.
     */
    public static int LOADING_FILE = 7; //加载中
    public static int WAITING_LOADING = 8; //等待加载中
    public static int LOADING_FAILED = 9; //加载失败
    public static int FILE_NOT_EXIST = 10; //不存在
    public static int USER_STOP_UPLOAD = 11; //用户停止上传
    public static int SAVE_FINISH = 6; //保存至相册

    /**
     * Created on first use by getInstance(). It is volatile so that the double-checked locking
     * below publishes a fully built instance.
     */
    private static volatile FileResumeBiz sInstance;
    private TransferModelDao mDao;

    /**
     * Takes its DAO from the shared session in BaseBiz, so it works on the same TransferModel
     * table as TransferBiz.
     */
    public FileResumeBiz() {
        mDao = getDaoSession().getTransferModelDao();
    }

    /**
     * The lock is on TransferModelDao.class, not on this class. Any other code that locks that
     * class object shares this lock.
     */
    public static FileResumeBiz getInstance() {
        if (sInstance == null) {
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
        // Transfer records for one user and modular that carry this md5. Callers can use the
        // result to find an earlier transfer of the same file.
        return mDao.queryBuilder().a(mDao.queryBuilder()
                .b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Md5.a((Object) md5),TransferModelDao.Properties.Modular.a((Object) modular)), new j[0]).a().c();
    }

    /**
     * 新增数据
     */
    public int insertOrReplace(TransferModel entity){
        // A null entity writes nothing and returns 0. Otherwise the long row id from the DAO is
        // narrowed to int.
        if(entity != null){
            return (int) mDao.insertOrReplace(entity);
        }else{
            return 0 ;
        }
    }

    /**新增数据
     */
    public int insert(TransferModel entity){
        return (int) mDao.insert(entity);
    }

    /**更新数据
     */
    public void update(TransferModel entity){
        // A null entity is skipped and nothing is written.
        if(entity != null){
            mDao.update(entity);
        }
    }

    /**获取数据个数
     */
    public long getSimpleMd5Count(String modular, String userNo, String simpleMd5){
        // Counts this user's records in this modular with this md5 whose Status is LOADING_FILE,
        // WAITING_LOADING or USER_STOP_UPLOAD. A stopped upload counts with the active ones.
        return mDao.queryBuilder().a(mDao.queryBuilder()
                .b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.Md5.a((Object) simpleMd5),
                        mDao.queryBuilder().a(TransferModelDao.Properties.Status.a(LOADING_FILE),
                                TransferModelDao.Properties.Status.a(WAITING_LOADING),
                                new j[]{TransferModelDao.Properties.Status.a(USER_STOP_UPLOAD)})
                        ), new j[0]).e();
    }

    /**获取数据个数
     */
    public long getCountFromStatus(String modular,String userNo,int status){
        return mDao.queryBuilder().a(mDao.queryBuilder()
                .b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Status.a(status),
                        TransferModelDao.Properties.Modular.a((Object) modular)), new j[0]).e();
    }

    /**获取文件列表
     */
    public List<TransferModel> getFileStatusList(String modular,String userNo,int status) {
        // The requested status picks a group of codes. LOADING_FILE covers loading, waiting and
        // user-stopped records. LOADING_FAILED covers failed and FILE_NOT_EXIST records. Any other
        // value matches SAVE_FINISH only, so the status number passed in is not used beyond
        // choosing this branch. Each list is sorted by Date.
        if(status == LOADING_FILE){
            return mDao.queryBuilder().a(mDao.queryBuilder()
                    .b(TransferModelDao.Properties.UserId.a((Object) userNo),
                            TransferModelDao.Properties.Modular.a((Object) modular),
                            mDao.queryBuilder().a(TransferModelDao.Properties.Status.a(LOADING_FILE),
                                    TransferModelDao.Properties.Status.a(WAITING_LOADING),
                                    new j[]{TransferModelDao.Properties.Status.a(USER_STOP_UPLOAD)})), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).a().c();
        }else if(status == LOADING_FAILED){
            return mDao.queryBuilder().a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                    TransferModelDao.Properties.Modular.a((Object) modular),
                    mDao.queryBuilder().a(TransferModelDao.Properties.Status.a(LOADING_FAILED),TransferModelDao.Properties.Status.a(FILE_NOT_EXIST), new j[0])), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).a().c();
        }else{
            return mDao.queryBuilder().a(mDao.queryBuilder()
                    .b(TransferModelDao.Properties.UserId.a((Object) userNo), TransferModelDao.Properties.Status.a(SAVE_FINISH),TransferModelDao.Properties.Modular.a((Object) modular)), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).a().c();
        }
    }

    public List<TransferModel> getAllFileList(String modular,String userNo) {
        return mDao.queryBuilder().a(TransferModelDao.Properties.UserId.a((Object) userNo),new j[]{TransferModelDao.Properties.Modular.a((Object) modular)}).a(new g[]{TransferModelDao.Properties.Date}).a().c();
    }

    /**
     * Like the LOADING_FILE list in getFileStatusList, but USER_STOP_UPLOAD records are left out.
     */
    public List<TransferModel> getAllFileLoadingList(String modular,String userNo) {
        return mDao.queryBuilder().a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),TransferModelDao.Properties.Modular.a((Object) modular)),
                new j[]{mDao.queryBuilder().a(TransferModelDao.Properties.Status.a(LOADING_FILE),
                        TransferModelDao.Properties.Status.a(WAITING_LOADING), new j[0])}).a(new g[]{TransferModelDao.Properties.Date}).a().c();
    }

    /**删除数据
     */
    public void delete(TransferModel entity){
        if(entity !=null){
            mDao.delete(entity);
        }
    }

    /**
     * 获取进行中的传输列表
     */
    public List<TransferModel> getTransferIng(String userNo,String modular){

        // The literal 6 is the same value as SAVE_FINISH. Changing that constant does not change
        // this query.
        return mDao.queryBuilder()
                .a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.Status.b(6)), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).d();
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
                        TransferModelDao.Properties.FolderNameMd5.a((Object) folderNameMd5)), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).d();
    }

    /**
     * 获取当前传输状态
     */
    public long getCount(String userNo, String modular, int status, int uploadType, String folderNameMd5){
        // An empty or null folderNameMd5 drops the folder condition, so the count covers every
        // folder for this user, modular, status and type.
        if (TextUtils.isEmpty(folderNameMd5)){
            return mDao.queryBuilder().a(mDao.queryBuilder()
                    .b(TransferModelDao.Properties.UserId.a((Object) userNo),
                            TransferModelDao.Properties.Modular.a((Object) modular),TransferModelDao.Properties.Status.a(status))
                    ,new j[]{TransferModelDao.Properties.TransferType.a(uploadType)}).e();
        }else{
            return mDao.queryBuilder().a(mDao.queryBuilder()
                    .b(TransferModelDao.Properties.UserId.a((Object) userNo),
                            TransferModelDao.Properties.Modular.a((Object) modular)
                            ,TransferModelDao.Properties.Status.a(status),
                            TransferModelDao.Properties.FolderNameMd5.a((Object) folderNameMd5))
                    ,new j[]{TransferModelDao.Properties.TransferType.a(uploadType)}).e();
        }
    }

    /**当前上传数据
     */
    public List<TransferModel> getModels(String userNo,String modular, String folderNameMd5,String filePath) {
        // An empty or null filePath returns an empty list without running a query. An empty
        // folderNameMd5 drops the folder condition, as in getCount.
        if (TextUtils.isEmpty(filePath)) {
            return new ArrayList<>();
        }else {
            if (TextUtils.isEmpty(folderNameMd5)){
                return mDao.queryBuilder().a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),
                        TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.FilePath.a((Object) filePath)), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).d();
            }else{
                return mDao.queryBuilder().a(mDao.queryBuilder().b(TransferModelDao.Properties.UserId.a((Object) userNo),TransferModelDao.Properties.Modular.a((Object) modular),
                        TransferModelDao.Properties.FolderNameMd5.a((Object) folderNameMd5),TransferModelDao.Properties.FilePath.a((Object) filePath)), new j[0]).a(new g[]{TransferModelDao.Properties.Date}).d();
            }
        }
    }
}
