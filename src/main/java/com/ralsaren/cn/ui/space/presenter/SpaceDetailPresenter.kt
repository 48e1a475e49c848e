/*
 * Drives a space's chat screen by building request maps, sending them through serviceApi and
 * reporting each outcome back to iBaseView. Outgoing text is AES-encrypted with the space's key
 * from SecretStore, and fetched chat records are decrypted with that same key before the view sees
 * them. A voice message is uploaded first. The id returned by the upload becomes the message's
 * targetId and the local file's new name, and the message then goes through the same save-and-send
 * path as text. Sends that fail, or happen while the socket is down, come back to the view as
 * local ChatRecordModel objects with statusCode 2.
 */
package com.ralsaren.cn.ui.space.presenter

import com.alibaba.fastjson.JSON
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.SpaceMemberPermissionBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribeTo
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.socket.secret.AESOperator
import com.ralsaren.cn.ui.space.api.NewSpaceDetailApi
import com.ralsaren.cn.ui.space.view.INewSpaceDetailView
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.Base642
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.greendao.model.ChatRecordModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable

/**
 * Requests go through serviceApi and results go to iBaseView. Most calls use
 * subscribeWithCallbacks with a success lambda and a (message, code) failure lambda.
 */
class SpaceDetailPresenter : BasePresenter2<NewSpaceDetailApi, INewSpaceDetailView>() {

    /**
     * 翻译
     */
    fun translate2(content: String, type: String, chatId: String) {
        // The trimmed text is used both as the query and inside the signature, so the two match.
        // For example, " hello " is sent and signed as "hello".
        val trimContent = content.trim()
        // Using the millisecond timestamp as salt makes the signature differ on every request,
        // even for the same text.
        val salt = System.currentTimeMillis().toString()
        val appId = "YOUR_TRANSLATE_APP_ID"
        val key = "YOUR_TRANSLATE_SECRET_KEY"
        // The signature input joins appId, text, salt and key in exactly this order. Changing the
        // order, or using the untrimmed text, would give a different md5 sign.
        val baseString = appId + trimContent + salt + key
        val map = mutableMapOf<String, String>()
        map["q"] = trimContent
        map["from"] = "auto"
        // type is passed as the target language, and the source language is left as auto.
        map["to"] = type
        map["appid"] = appId
        map["salt"] = salt
        map["sign"] = AppHelper.md5(baseString)
        subscribeWithCallbacks(
            serviceApi.translate(map),
            {
                // chatId is echoed back so the view can attach the translation to the right
                // message. The failure callback carries no id.
                iBaseView.translateSuccess(it, chatId)
            },
            { message, code ->
                iBaseView.translateFailure()
            }
        )
    }


    /**
     * 发送消息
     * @param spaceId 空间id
     * @param sendUid 发送人用户id
     * @param content 消息内容
     * @param spaceUid 空间用户标识
     * @param spaceType 空间类型
     * @param spaceName 空间名称
     * @param msgType 消息类型 1-文字、2-语音
     * @param durations 语音时长
     * @param targetId 消息关联id
     * @param localId 本地id
     * @param sendNickName 用户昵称
     * @param sendIcon 用户头像
     * @param atUids 被@的用户id
     */
    fun sendMessage(
        spaceId: String,
        sendUid: String,
        content: String,
        spaceUid: String,
        spaceType: Int,
        spaceName: String,
        msgType: Int = 1,
        durations: Int = 0,
        targetId: String = "",
        localId: String? = null,
        sendNickName: String?,
        sendIcon: String?,
        atUids: String?
    ) {
        // Text messages pass no voice path and no file size, so the fileSize sent is only the byte
        // length of the request JSON. A null atUids becomes an empty string.
        saveChatRecord(
            spaceId,
            sendUid,
            content,
            spaceUid,
            spaceType,
            spaceName,
            msgType,
            durations,
            targetId,
            localId,
            null,
            null,
            sendNickName,
            sendIcon,
            atUids ?: ""
        )
    }

    /**
     * 获取聊天记录
     * @param spaceId 空间id
     * @param visitorUid 浏览人用户id
     * @param currPage 分页的页数
     * @param isPage 是否需要分页
     * @param pageSize 每页拿几条
     * @param imei 设备id
     */
    fun getChatRecords(
        spaceId: String,
        visitorUid: String,
        currPage: Int,
        lastSearchTime: Long = 0,
        isPage: Int = 1,
        pageSize: Int = this.pageSize,
        imei: String,
        pageUpdown: Int = 2
    ) {
        // Page number, paging flag and page size are sent as strings. lastSearchTime and
        // pageUpdown keep their numeric types.
        val params = mutableMapOf<String, Any>(
            "spaceId" to spaceId,
            "visitorUid" to visitorUid,
            "pageNo" to currPage.toString(),
            "isPage" to isPage.toString(),
            "pageSize" to pageSize.toString(),
            "imei" to imei,
            "lastSearchTime" to lastSearchTime,
            "pageUpdown" to pageUpdown
        )
        subscribeWithCallbacks(
            serviceApi.getChatRecordData(
                params
            ),
            {
                // Decryption runs in a coroutine, and the view is called back on the main thread
                // only after every item has been processed.
                GlobalScope.launch {
                    for (chatModel in it.data.items) {
                        // The key is looked up for each item. An item is decrypted only when that
                        // key is non-empty and the item has content.
                        val secretKey = SecretStore.getCryptoKey(spaceId)
                        if (secretKey!!.isNotEmpty()) {
                            if (!chatModel.content.isNullOrEmpty()) {
                                // The space key serves as both the AES key and the IV, the same
                                // way saveChatRecord encrypts. If decrypt returns null, the item
                                // keeps its stored content.
                                val original =
                                    AESOperator.decrypt(chatModel.content!!, secretKey, secretKey)
                                if (original != null) {
                                    chatModel.content = original
                                }
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // pageUpdown is echoed back so the view knows which paging direction this
                        // page belongs to.
                        iBaseView.getChatRecordDataSuccess(it.data, pageUpdown)
                    }

                }
            },
            { _, _ ->
                iBaseView.getChatRecordFailure()
            }
        )
    }

    /**
     * Default page size used by getChatRecords.
     */
    val pageSize: Int = 30

    /**
     * 判断指定空间是否正在播放
     * @param spaceId 空间id
     */
    fun checkPlaying(spaceId: String) {
        subscribeWithCallbacks(
            serviceApi.isPlaying(spaceId),
            {
                // The server reports playing as the integer 1. Any other value is treated as not
                // playing.
                iBaseView.isPlaying(it.data == 1)
            },
            { msg, code ->
                // 空间已删除或被移除
                if (code == 3030 || code == 3204) {
                    // Only codes 3030 and 3204 reach this handler. Every other error goes to the
                    // generic error display.
                    iBaseView.spaceDeletedOrRemove(msg)
                } else {
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    /**
     * 获取空间成员
     * @param spaceId 空间id
     */
    fun getSpaceMembers(spaceId: String, changePermissionId: String = "-2") {
        // A missing user id is sent as an empty string.
        val map = mutableMapOf(
            "spaceId" to spaceId,
            "userId" to (AppSettings.getUserId2() ?: "")
        )
        subscribeWithCallbacks(
            serviceApi.getSpaceMember(map),
            {
                // changePermissionId is passed through unchanged and defaults to "-2". Failures
                // are ignored and produce no view callback.
                iBaseView.getMemberSuccess(
                    members = it.data.member,
                    permissions = it.data.permissions,
                    changePermissionId = changePermissionId
                )
            },
            { _, _ ->
            })
    }

    /**
     * 获取空间详情
     * @param spaceId 空间id
     */
    fun loadSpaceDetail(spaceId: String) {
        // The dialog shown here is hidden in onFailure or onCompleted of the merged stream below.
        iBaseView.showLoadingDialog()
        val map = mutableMapOf(
            "spaceId" to spaceId,
            "userId" to (AppSettings.getUserId2() ?: "")
        )
        val observableSpaceMembers = serviceApi.getSpaceMember(map)
        val observableIsPlaying = serviceApi.isPlaying(spaceId)
        // Both requests are merged into one lifecycle-bound stream, so a single subscriber
        // receives both responses in whichever order they arrive. The two are told apart by the
        // runtime type of data.
        subscribeTo(
            bindLifecycle(Observable.merge(observableSpaceMembers, observableIsPlaying), lifeCycleAction),
            this,
            object : ResponseSubscriber<BaseResponse<*>>() {
                override fun onSuccess(t: BaseResponse<*>?) {
                    val data = t?.data
                    // The member response carries a SpaceMemberPermissionBean. The playing
                    // response carries an Int, which is handled as in checkPlaying.
                    if (data is SpaceMemberPermissionBean) {
                        iBaseView.getMemberSuccess(
                            members = data.member,
                            permissions = data.permissions,
                            changePermissionId = "-2"
                        )
                    } else if (data is Int) {
                        iBaseView.isPlaying(data == 1)
                    }

                }

                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.hideLoadDialog()
                    // Codes 3030 and 3204 are reported as deleted or removed, but only when a
                    // message is present. Code 6202 stays silent, and all other codes are shown.
                    if (code == 3030 || code == 3204) {
                       // 空间已删除或被移除
                        if (msg != null) {
                            iBaseView.spaceDeletedOrRemove(msg)
                        }
                    } else if (code != 6202) {
                        iBaseView.showErrorInfo(msg, code)
                    }
                }

                // Completion comes only when the merged stream ends, so the dialog stays up until
                // both requests are done.
                override fun onCompleted() {
                    super.onCompleted()
                    iBaseView.hideLoadDialog()
                }
            })
    }

    /**
     * 语音解析
     * @param token 语音识别token，为空时先获取
     * @param filePath 文件地址
     * @param imei 设备id
     * @param msgId 当前解析的IM消息Id
     */
    fun discernVoice(token: String?, filePath: String, imei: String, msgId: String) {
        // With no usable token, one is first requested with client credentials. Recognition then
        // continues from the token callback, so the two requests run strictly in sequence.
        if (token.isNullOrBlank()) {
            val map = mutableMapOf(
                "grant_type" to "client_credentials",
                "client_id" to "YOUR_CLIENT_ID",
                "client_secret" to "YOUR_CLIENT_SECRET"

            )
            subscribeWithCallbacks(
                serviceApi.getBDToken(map),
                {
                    // The new token goes to the view before recognition starts, so the caller can
                    // pass it in next time and skip this request. A null access_token is passed on
                    // as an empty string.
                    getIBaseView()?.getBDTokenSuccess(it)
                    launchDiscern(it.access_token ?: "", filePath, imei, msgId)
                },
                { message, code ->
                    iBaseView.BDDiscernFail(msgId)
                })
        } else {
            launchDiscern(token, filePath, imei, msgId)
        }
    }

    /**
     * 开启协程语音识别
     */
    private fun launchDiscern(token: String, filePath: String, imei: String, msgId: String) {
        // File reading and Base64 encoding run on Dispatchers.Default, keeping the disk work off
        // the calling thread.
        GlobalScope.launch {
            withContext(Dispatchers.Default) {
                val vf = File(filePath)
                // A missing file ends the job silently: neither success nor failure is reported
                // for msgId.
                if (vf.exists()) {
                    // len holds the raw file size in bytes, while speech holds the Base64 text of
                    // those same bytes. For example, a 3000-byte file is sent with len 3000 and a
                    // 4000-character speech string.
                    val params = mutableMapOf<String, Any>(
                        "format" to "amr",
                        "rate" to 16000,
                        "dev_pid" to 1537,
                        "channel" to 1,
                        "token" to token,
                        "cuid" to imei,
                        "len" to vf.length(),
                        "speech" to String(Base642.encode(FileUtils.getFileContent(filePath)))
                    )
                    subscribeWithCallbacks(
                        serviceApi.discern(params),
                        {
                            // Recognition counts as successful only when err_no is exactly 0. A
                            // missing or non-zero err_no is reported as a failure.
                            if (it.err_no == null || it.err_no != 0) {
                                iBaseView.BDDiscernFail(msgId)
                            } else {
                                iBaseView?.BDDiscernSuccess(it, msgId)
                            }
                        },
                        { message, code ->
                            iBaseView.BDDiscernFail(msgId)
                        })
                }


            }
        }
    }

    /**
     * 发送语音
     */
    fun sendVoice(
        spaceId: String,
        sendUid: String,
        spaceUid: String,
        spaceType: Int,
        spaceName: String,
        durations: Int,
        filePath: String,
        localId: String?,
        sendUserName: String?,
        sendIcon: String?
    ) {
        // A missing recording is reported with the audio_loss string and code 0, and nothing is
        // uploaded.
        val file = File(filePath)
        if (!file.exists()) {
            iBaseView.showErrorInfo(context.getString(R.string.audio_loss), 0)
            return
        }
        // The file is uploaded as a multipart part named file, with the audio/amr media type.
        val requestFile = RequestBody.create(MediaType.parse("audio/amr"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        subscribeWithCallbacks(
            serviceApi.sendVoice(body),
            {
                // A blank id from the upload is handled like a failed upload. The view gets a
                // local message with statusCode 2, and no chat message is sent.
                if (it.data.isNullOrBlank()) {
                    val chatModel = ChatRecordModel()
                    chatModel.spaceId = spaceId   // 空间id
                    chatModel.sendUid = sendUid    // 发送人用户id
                    chatModel.spaceType = spaceType    // 空间类型
                    chatModel.spaceName = spaceName   // 空间名称
                    chatModel.msgType = 2  // 消息类型 语音
                    chatModel.durations = durations  // 语音时长
                    chatModel.createdOn = System.currentTimeMillis()  // 创建时间
                    chatModel.updatedOn = 0  // 修改时间
                    chatModel.voicePath = filePath // 本地voice地址
                    // Reusing localId lets the view match this result to its pending entry. A new
                    // UUID is made only when no localId was given.
                    chatModel.id = if (localId.isNullOrBlank()) UUID.randomUUID().toString() else localId // ID
                    chatModel.statusCode = 2  // 发送失败
                    iBaseView.sendMsgResult(chatModel, localId)
                    iBaseView.hideLoadDialog()
                } else {
                    // The uploaded id becomes the file name. For example, /x/rec.amr with id abc
                    // becomes /x/abc.amr, and the same id is sent as targetId.
                    val newFile = File("${file.parent}${File.separator}${it.data}.amr")
                    file.renameTo(newFile)
                    // newFile.length() is added to the JSON byte length inside saveChatRecord to
                    // form the fileSize that is sent.
                    saveChatRecord(
                        spaceId,
                        sendUid,
                        "",
                        spaceUid,
                        spaceType,
                        spaceName,
                        2,
                        durations,
                        it.data,
                        localId,
                        newFile.path,
                        newFile.length(),
                        sendUserName,
                        sendIcon
                    )
                }

            },
            { _, _ ->
                val chatModel = ChatRecordModel()
                // A failed upload builds the same unsent voice record as the blank-id case above.
                chatModel.spaceId = spaceId   // 空间id
                chatModel.sendUid = sendUid    // 发送人用户id
                chatModel.spaceType = spaceType    // 空间类型
                chatModel.spaceName = spaceName   // 空间名称
                chatModel.msgType = 2  // 消息类型 语音
                chatModel.durations = durations  // 语音时长
                chatModel.createdOn = System.currentTimeMillis()  // 创建时间
                chatModel.updatedOn = 0  // 修改时间
                chatModel.voicePath = filePath // 本地voice地址
                chatModel.id = if (localId.isNullOrBlank()) UUID.randomUUID().toString() else localId // ID
                chatModel.statusCode = 2  // 发送失败
                iBaseView.sendMsgResult(chatModel, localId)
                iBaseView.hideLoadDialog()
            })
    }


    /**
     * 保存聊天记录
     * @param spaceId 空间id
     * @param sendUid 发送人用户id
     * @param content 消息内容
     * @param spaceUid 空间用户标识
     * @param spaceType 空间类型
     * @param spaceName 空间名称
     * @param msgType 消息类型 1-文字、2-语音
     * @param durations 语音时长
     * @param targetId 消息关联id
     * @param localId 本地消息id
     * @param fileSize 发送的文件大小
     * @param atUids 被@的用户id
     */
    private fun saveChatRecord(
        spaceId: String,
        sendUid: String,
        content: String,
        spaceUid: String,
        spaceType: Int,
        spaceName: String,
        msgType: Int = 1,
        durations: Int = 0,
        targetId: String = "",
        localId: String? = null,
        voicePath: String? = null,
        fileSize: Long? = null,
        sendNickName: String?,
        sendIcon: String?,
        atUids: String = ""
    ) {
        val encodeContent: String
        // The space must have a stored key. The non-null assertion throws before anything is sent
        // or reported to the view.
        val secretKey = SecretStore.getCryptoKey(spaceId)!!
        // Only text (msgType 1) is encrypted into content. Other types send an empty content
        // string, and voice carries its upload id in targetId.
        if (msgType == 1) {
            val encrypted = AESOperator.encrypt(content, secretKey, secretKey)
            encodeContent = encrypted
        } else {
            encodeContent = ""
        }
        val map = mutableMapOf<String, Any>(
            "spaceId" to spaceId,
            "atUids" to atUids,
            "sendUid" to sendUid,
            "content" to encodeContent,
            "spaceUid" to spaceUid,
            "spaceType" to spaceType.toString(),
            "spaceName" to spaceName,
            "msgType" to msgType,
            "durations" to durations,
            "targetId" to targetId
        )
        // The UTF-8 length is measured before fileSize is put into the map, so the fileSize
        // entry's own bytes are not counted. For example, 180 bytes of JSON plus a 3000-byte voice
        // file gives 3180.
        val str = JSON.toJSONString(map)
        // 计算Map的字节长度
        val byteLength = str.toByteArray().size.toLong()
        // 发送的文件大小
        var fileLength = byteLength
        if (fileSize != null) {
            fileLength += fileSize
        }
        map["fileSize"] = fileLength

        // The local model keeps the plaintext content, not the encrypted text, so the view can
        // still show it if sending fails.
        val chatModel = ChatRecordModel()
        chatModel.spaceId = spaceId
        chatModel.sendUid = sendUid
        chatModel.content = content
        chatModel.spaceType = spaceType
        chatModel.spaceName = spaceName
        chatModel.msgType = msgType
        chatModel.durations = durations
        chatModel.targetId = targetId
        chatModel.sendNickName = sendNickName
        chatModel.spaceUid = spaceUid
        chatModel.sendIcon = sendIcon
        chatModel.voicePath = voicePath
        chatModel.atUids = atUids

        // 判断socket是否正常连接，是则调用发送消息接口
        if (iBaseView.isSocketConnected()) {
            // The send request is made only when the view reports a connected socket. Otherwise
            // the message goes straight to the unsent branch below.
            subscribeWithCallbacks(
                serviceApi.sendMsg(
                    map
                ),
                {
                    // The returned message is given the local voice path, atUids and plaintext
                    // content. Returned voice messages are also set to readStatus 2.
                    it.data?.voicePath = chatModel.voicePath
                    it.data?.atUids = atUids
                    it.data?.content = chatModel.content
                    if (it.data?.msgType == 2) {
                        it.data?.readStatus = 2
                    }
                    // 发送成功，将返回的消息交给iBaseView
                    iBaseView.sendMsgResult(it.data, localId, encodeContent)
                    iBaseView.hideLoadDialog()
                },
                { _, _ ->
                    chatModel.id = if (localId.isNullOrBlank()) UUID.randomUUID().toString() else localId // ID
                    // This failure branch and the offline branch below build the same unsent
                    // record, with the id taken from localId when it is present.
                    chatModel.createdOn = System.currentTimeMillis()  // 创建时间
                    chatModel.updatedOn = 0  // 修改时间
                    chatModel.statusCode = 2  // 发送失败
                    iBaseView.hideLoadDialog()
                    iBaseView.sendMsgResult(chatModel, localId)
                }
            )
        } else {
            chatModel.id = if (localId.isNullOrBlank()) UUID.randomUUID().toString() else localId // ID
            chatModel.createdOn = System.currentTimeMillis()  // 创建时间
            chatModel.updatedOn = 0  // 修改时间
            chatModel.statusCode = 2  // 发送失败
            iBaseView.hideLoadDialog()
            iBaseView.sendMsgResult(chatModel, localId)
        }

    }

    /**
     * 修改语音为已读
     * @param spaceId 空间id
     * @param msgId 语音消息id
     * @param msgType 消息类型
     * @param userId 用户id
     */
    fun setVoiceRead2(
        spaceId: String,
        msgId: String,
        msgType: Int = 2,
        userId: String = AppHelper.getUserId()
    ) {
        // msgType defaults to 2 and userId to the current user, so callers usually pass only the
        // space and message ids.
        val map = mutableMapOf<String, Any>(
            "spaceId" to spaceId,
            "msgId" to msgId,
            "msgType" to msgType,
            "userId" to userId
        )
        subscribeWithCallbacks(
            serviceApi.setVoiceRead(map),
            {
                // msgId is echoed back so the view can update that message's read state.
                iBaseView.setVoiceReadSuccess(msgId)
            },
            { msg, code ->
                iBaseView.showErrorInfo(msg, code)
            })
    }

    /**
     * 设置成员播放语音设置
     * @param spaceId 空间id
     * @param voicePlayType 播放状态
     * @param userId 用户id
     */
    fun setPlayVoice2(
        spaceId: String,
        voicePlayType: Int,
        userId: String = AppHelper.getUserId()
    ) {
        // This loading message is hidden on both the success and the failure path below.
        iBaseView.showMsgLoading(R.string.data_submit)
        val map = mutableMapOf<String, Any>(
            "spaceId" to spaceId,
            "voicePlayType" to voicePlayType,
            "userId" to userId
        )
        subscribeWithCallbacks(
            serviceApi.setPlayVoice(map),
            {
                // The view is told of the new setting only when the server returns true. A false
                // result just closes the loading state.
                if (it.data) {
                    iBaseView.setPlayVoiceSuccess(voicePlayType)
                }
                iBaseView.hideLoadDialog()
            },
            { msg, code ->
                iBaseView.showErrorInfo(msg, code)
                iBaseView.hideLoadDialog()
            })
    }

    /**
     * 更新用户在指定群的群最后活跃时间
     * @param spaceId 空间id
     * @param userId 用户id
     */
    fun updateGroupLastTime2(
        spaceId: String,
        userId: String = AppHelper.getUserId()
    ) {
        val map = mutableMapOf(
            "spaceId" to spaceId,
            "userId" to userId
        )
        // No callbacks are given, so the result is never reported to the view.
        subscribeWithCallbacks(serviceApi.updateGroupLastTime(map))
    }

    /**
     * 获取用户信息
     * @param userId 用户id
     */
    fun getUserInfo2(userId: String) {
        subscribe(
            serviceApi.getUserInfo(userId),
            object : ResponseSubscriber<BaseResponse<UserResponse>>() {
                override fun onSuccess(listBaseResponse: BaseResponse<UserResponse>) {
                    iBaseView.getUserInfoSuccess(listBaseResponse.data)
                }

                // Failures are ignored and the view gets no callback.
                override fun onFailure(msg: String, code: Int) {

                }
            }
        )
    }

    /**
     * 验证@时间
     * @param spaceId 空间id
     */
    fun getFirstAtTime2(spaceId: String) {
        // The visitor sent here is always the current user, not a parameter.
        val map = mutableMapOf<String, Any>(
            "spaceId" to spaceId,
            "visitorUid" to AppHelper.getUserId()
        )
        subscribeWithCallbacks(
            serviceApi.getFirstAtTime(map),
            {
                iBaseView.getFirstAtTimeSuccess(it.data)
            },
            { msg, code ->
                if (code != 6202) {
                    // Code 6202 is suppressed here, as it is in loadSpaceDetail. Other errors are
                    // shown.
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
