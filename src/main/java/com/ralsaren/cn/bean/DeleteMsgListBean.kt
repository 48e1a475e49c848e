/*
 * Mutable holder of one message's fields; nothing here reads or checks them.
 */
package com.ralsaren.cn.bean

class DeleteMsgListBean {
    var avatarFrameType: String? = null
    var content: String? = null
    /**
     * Long and Int fields start at 0 and are never null, so an unset value reads as 0, while
     * String fields start null.
     */
    var createdOn: Long = 0
    var durations = 0
    var id: String? = null
    var isDelete = 0
    var msgType = 0
    var readStatus = 0
    var sendIcon: String? = null
    var sendNickName: String? = null
    var sendUid: String? = null
    var shareIconUrl: String? = null
    var shareName: String? = null
    var shareSpaceType: String? = null
    var shareTitle: String? = null
    var shareType: String? = null
    var skinId: String? = null
    var spaceId: String? = null
    var spaceName: String? = null
    var spaceUid: String? = null
    var spaceType = 0
    var statusCode = 0
    var targetId: String? = null
    var updatedOn: Long = 0
}
