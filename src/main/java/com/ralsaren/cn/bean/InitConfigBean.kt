/*
 * Holds configuration strings as mutable properties. Each one starts as an empty string rather
 * than null, but all are nullable, so whatever fills them may still set null.
 */
package com.ralsaren.cn.bean

/**
 *
 *config初始化
 * */
class InitConfigBean {

    var mianze: String? = ""
    var yinsi: String? = ""
    var zhucexieyi: String? = ""
    var whiteboard: String? = ""
    var edu_live_broadcast: String? = ""
    var edu_whiteboard: String? = ""
    var edu_office: String? = ""
    var office: String? = ""
    var live_broadcast: String? = ""
    var breakpoint_resume: String? = ""
    var breakpoint_resume_platinum: String? = ""
    var breakpoint_resume_gold: String? = ""
    var breakpoint_resume_silver: String? = ""
    var thumbnail_start_millisecond: String? = ""
}
