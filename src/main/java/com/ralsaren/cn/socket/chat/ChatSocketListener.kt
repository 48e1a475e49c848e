/*
 * Callback for chat socket status changes and decoded ChatDecodable messages.
 */
package com.ralsaren.cn.socket.chat

import com.ralsaren.cn.socket.sendable.ChatDecodable

/**
 * Describe:聊天Socket回调
 */
interface ChatSocketListener {
    fun onServiceStatusChange(status: Int)
    fun onChatResponse(chatResponse: ChatDecodable)
}
