/*
 * Holds one friend message record; its timestamps are Long and its status, read, auth and unread
 * counts are Int, all defaulting to 0.
 */
package com.ralsaren.cn.bean

class FriendMsgInfoBean {
    var id: String? = null
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var statusCode = 0
    var sendIcon: String? = null
    var receiveIcon: String? = null
    var receiveUid: String? = null
    var sendUid: String? = null
    var receiveNickName: String? = null
    var sendNickName: String? = null
    var content: String? = null
    var readStatus = 0
    var authStatus = 0
    var unreadCount = 0

}
