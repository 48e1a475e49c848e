/*
 * Holds one forum post as mutable fields; most are nullable strings, while the like flag, backend
 * praise count and status code are non-null with defaults.
 */
package com.ralsaren.cn.bean

class ForumPostsDtoBean {

    var id: String? = null
    var avatarFrameType: String? = null
    /**
     * {'qyyun':'企业云账号','auth':'认证用户','testA':'A测试','testB':'B测试','testC':'C测试'}
     */
    var checkCode: String? = null
    var checkedOn: String? = null
    var commentDto1: PostCommentBean? = null
    var content: String? = null
    var createdOn: String? = null
    var friendMark: String? = null
    var iconUrl: String? = null
    var moduleConfigId: String? = null
    var moduleName: String? = null
    var nickName: String? = null
    var praiseCount: String? = null
    /**
     * Numeric counterpart to praiseCount, which is a string; it reads 0 until set.
     */
    var praiseCountBackend: Int = 0
    var updatedOn: String? = null
    var userId: String? = null
    var whetherLike: Boolean = false
    /**
     * Defaults to 1, not 0, on a new instance.
     */
    var statusCode: Int = 1
    var attachmentExtensions: List<AttachmentExtensions>? = null

    /**
     * {'whetherLooxue':'看学服务传是1','whetherBackstage':'后台管理传是1','whetherCompany':'视讯企圈传是1','whetherEternal':'永久的传是1'}
     */
    var publishCode: String? = null

    var postsUrls: String? = null
}
