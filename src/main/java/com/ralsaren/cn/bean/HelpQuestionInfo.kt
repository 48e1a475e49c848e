/*
 * Holds a page of help questions: a phone string, a page count and a list of nested
 * HelpQuestionModel entries.
 */
package com.ralsaren.cn.bean

class HelpQuestionInfo {

    /**
     * questionList : [{"questions":"怎样开启送信成功功能","id":"1"},{"questions":"怎样将消息转换为音频或消除信息","id":"2"},{"questions":"聊天记录云备份失败","id":"3"},{"questions":"聊天记录全部丢失，不知道是恢复","id":"4"},{"questions":"如何屏蔽陌生人的消息","id":"5"},{"questions":"","id":"6"},{"questions":"","id":"7"},{"questions":"","id":"8"},{"questions":"","id":"9"},{"questions":"","id":"10"}]
     * totalPages : 2
     */

    var phone: String? = null
    var totalPages: Int = 0
    var questionList: List<HelpQuestionModel>? = null

    /**
     * Nested rather than inner, so entries can be created without a HelpQuestionInfo instance.
     */
    class HelpQuestionModel {
        /**
         * questions : 怎样开启送信成功功能
         * id : 1
         */

       var questions: String? = null
        var questionsEN: String? = null
        /**
         * isAnswer starts true, while the text and id fields start null.
         */
        var isAnswer:Boolean=true
        var id: String? = null
    }
}
