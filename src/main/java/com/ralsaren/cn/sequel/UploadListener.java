/*
 * Callbacks for uploads reported through the listener field: progress with speed and remaining
 * seconds, the result code with server JSON, and the saved file bean.
 */
package com.ralsaren.cn.sequel;

import com.ralsaren.cn.bean.EmptyFileBean;
import com.ralsaren.greendao.model.TransferModel;

import org.json.JSONObject;

public interface UploadListener {

    void uploadResult(TransferModel progress, int result, JSONObject detail);

    void uploadSuccessCallBack(EmptyFileBean fileBean);

    void uploadProgressUpdate(TransferModel progress, long uploaded, long total, double speed, double restSecond);
}
