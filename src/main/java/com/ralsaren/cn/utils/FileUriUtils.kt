/*
 * Builds a Uri for a local file: on Android N and later it uses a FileProvider and grants read and
 * write permission on the given intent, if any. Earlier versions get a plain file Uri.
 */
package com.ralsaren.cn.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

class FileUriUtils{
    companion object {
        fun getUriForFile(context: Context, file: File, intent: Intent?): Uri{
            val uri : Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
                // The authority is the app package name plus ".fileprovider", which FileProvider
                // needs to resolve the file.
                uri = FileProvider.getUriForFile(context, context.applicationContext.packageName+".fileprovider", file)
            } else {
                uri = Uri.fromFile(file)
            }
            return uri
        }
    }
}
