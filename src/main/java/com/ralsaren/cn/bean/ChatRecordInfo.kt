/*
 * Collects what a long-pressed message offers: whether it was forwarded within its validity
 * period, its creation time, the forwarded items, the deleted messages, optional translation data
 * and the voice playback mode. The lists start empty rather than null, and voicePlayType starts at
 * VOICE_PLAY_TYPE_SPEAKER (2).
 */
package com.ralsaren.cn.bean

import com.ralsaren.greendao.model.ChatRecordModel

/**
 * 长按消息返回列表
 */
class ChatRecordInfo {
    /**
     * 有效期内被消息被转发了
     */
    var isExist: Boolean = false

    /**
     * 消息创建时间
     */
    var cTime: Long? = null

    /**
     * 转发内容列表
     */
    var items: MutableList<ChatRecordModel> = mutableListOf()


    /**
     * 被删除的信息
     */
    var deleteMsgList: MutableList<DeleteMsgListBean> = mutableListOf()

    /**
     * 被翻译的信息
     */
    var translationData: TranslationData? = null

    /**
     * Speaker is 2 and handset is 1. voicePlayType is a plain Int, so nothing here rejects other
     * values.
     */
    companion object {
        /**
         * 扬声器播放
         */
        const val VOICE_PLAY_TYPE_SPEAKER = 2

        /**
         * 听筒播放
         */
        const val VOICE_PLAY_TYPE_HANDSET = 1
    }

    /**
     * 语音播放类型（扬声器/听筒）
     */
    var voicePlayType: Int = VOICE_PLAY_TYPE_SPEAKER

    /**
     * 被翻译的对象
     */
    class TranslationData {
        /**
         *  开启翻译类型（否开启，是好友开启，是群组开启）
         *  /0否Off /1是好友  / 2是群组
         */
        var openType: Int = 0
        var userId: String? = null
        var spaceId: String? = null
        var translationTime: Long? = null
        var languageType: String? = null
    }


}
