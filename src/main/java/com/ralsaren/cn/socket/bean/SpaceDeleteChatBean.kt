/*
 * Carries a list of chat ids that may be null, not just empty.
 */
package com.ralsaren.cn.socket.bean

data class SpaceDeleteChatBean (
     val chatIdList: List<String>?)
