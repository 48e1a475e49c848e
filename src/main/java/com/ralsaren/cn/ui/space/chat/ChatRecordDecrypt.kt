/*
 * Stores the given content on a chat record once and marks it decrypted, ignoring later calls.
 */
package com.ralsaren.cn.ui.space.chat

import com.ralsaren.greendao.model.ChatRecordModel

@Synchronized
fun ChatRecordModel.decryptRecordContent(decryptedContent: String?) {
    if (isContentDecrypted()) return
    content = decryptedContent
    setContentDecrypted(true)
}
