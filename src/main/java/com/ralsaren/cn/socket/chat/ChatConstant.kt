/*
 * Defines the short message-type codes that ChatDecodable reads from a chat body's first two bytes
 * to choose which JSON bean to parse.
 */
package com.ralsaren.cn.socket.chat

object ChatConstant {
    const val MSG_CREATE_SPACE = 0x01.toShort()
    const val MSG_DELETE_SPACE = 0x02.toShort()
    const val MSG_EDIT_SPACE = 0x03.toShort()
    const val MSG_USER_QUIT_SPACE = 0x04.toShort()
    const val MSG_SPACE_ADD_MEMBER = 0x05.toShort()
    const val MSG_SPACE_DELETE_MEMBER = 0x06.toShort()
    const val MSG_SPACE_DELETE_CHAT = 0x07.toShort()
    const val MSG_LIVE_START = 0x08.toShort()
    const val MSG_LIVE_OVER = 0x09.toShort()
    /**
     * The values here are out of numeric order: MSG_ADMIN_CHANGE is 0x11 and MSG_SEND_CHAT is
     * 0x10.
     */
    const val MSG_ADMIN_CHANGE = 0x11.toShort()
    const val MSG_SEND_CHAT = 0x10.toShort()
    const val MSG_PERMISSION_CHANGE = 0x12.toShort()

    /**
     * ChatDecodable has no case for these two codes.
     */
    const val SEND_CHAT = 0x160.toShort()
    const val RECV_CHAT = 0x161.toShort()


}
