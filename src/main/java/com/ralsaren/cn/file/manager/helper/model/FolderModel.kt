/*
 * Named group of FileModel entries whose list is created lazily on the first accepted add.
 */
package com.ralsaren.cn.file.manager.helper.model

class FolderModel(
    var name: String? = null,
    var files: MutableList<FileModel>? = null
) {

    fun addFile(file: FileModel?) {
        // Files without a path are ignored, so the later non-null assertion cannot fail.
        if (file?.path.isNullOrEmpty()) {
            return
        }

        if (files == null) {
            files = ArrayList<FileModel>()
        }
        files?.add(file!!)
    }
}
