/*
 * Finds documents, images, videos and audio through the device's media store, and lists one
 * directory's visible entries. Each result is delivered to an optional callback on the main
 * thread. Every public loader starts a coroutine on GlobalScope and does the query inside async.
 * It drops rows whose path is empty, whose extension is "downloading" or whose file is missing
 * from disk, then switches to Dispatchers.Main to hand over the list. The document loaders share
 * one query builder keyed by MIME types. Image results are also grouped into folders by their
 * parent directory name. The only state is the companion's constant MIME strings.
 */
package com.ralsaren.cn.file.manager.helper.utils

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.base.library.application.BaseApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.model.FolderModel
import com.ralsaren.cn.utils.FileHelper2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件帮助类
 */
class FileHelper {
    companion object {
        /**
         * Each constant is compared exactly against the MIME_TYPE column, so a file the media
         * store has typed differently is not found; the office formats come in pairs, the legacy
         * binary type and the OpenXML type.
         */
        private const val PPT = "application/vnd.ms-powerpoint"
        private const val PPT_X = "application/vnd.openxmlformats-officedocument.presentationml.presentation"

        private const val EXCEL = "application/vnd.ms-excel"
        private const val EXCEL_X = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

        private const val WORD = "application/msword"
        private const val WORD_X = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

        private const val TEXT_PLAIN = "text/plain"

        private const val PDF = "application/pdf"

        /**
         * 查找文本文件
         */
        fun loadTxtForSdCard(context: Context, callBack: ((MutableList<FileModel>) -> Unit)? = null) {
            // Only rows typed exactly text/plain are returned, newest first; a null callback still
            // runs the query but discards the result.
            loadFileForSdCard(context, callBack, TEXT_PLAIN)
        }

        /**
         * 查找pdf
         */
        fun loadPDFForSdCard(context: Context, callBack: ((MutableList<FileModel>) -> Unit)? = null) {
            loadFileForSdCard(context, callBack, PDF)
        }

        /**
         * 查找Word
         */
        fun loadWordForSdCard(context: Context, callBack: ((List<FileModel>) -> Unit)? = null) {
            // A callback taking List is accepted where MutableList is expected because function
            // types are contravariant in their parameter, so the same private loader serves both
            // signatures.
            loadFileForSdCard(context, callBack, WORD, WORD_X)
        }

        fun loadExcelForSdCard(context: Context, callBack: ((List<FileModel>) -> Unit)? = null) {
            loadFileForSdCard(context, callBack, EXCEL, EXCEL_X)
        }

        fun loadPPTForSdCard(context: Context, callBack: ((List<FileModel>) -> Unit)? = null) {
            loadFileForSdCard(context, callBack, PPT, PPT_X)
        }
        fun loadDocForSdCard(context: Context, callBack: ((List<FileModel>) -> Unit)? = null) {
            // All eight types go into one OR selection, so the single result is mixed and ordered
            // only by date added, newest first.
            loadFileForSdCard(context, callBack, TEXT_PLAIN,PDF,WORD, WORD_X,EXCEL, EXCEL_X,PPT, PPT_X)
        }

        /**
         * 加载文件
         */
        private fun loadFileForSdCard(context: Context, callBack: ((MutableList<FileModel>) -> Unit)? = null, vararg types: String) {
            // The job belongs to no caller scope, so the callback can run after whoever asked has
            // gone away; callers must tolerate a late invocation.
            GlobalScope.launch {

                val deferredFileList = async<MutableList<FileModel>> {
                    val columns = arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE)
                    val contentUri = MediaStore.Files.getContentUri("external")

                    // Builds one "mime_type=?" clause per type joined with " or "; for Word, with
                    // two types, the text is "mime_type=? or mime_type=?" and the two strings bind
                    // to the placeholders in order.
                    val selection = StringBuilder()
                    for (i in types.indices) {
                        selection.append(MediaStore.Files.FileColumns.MIME_TYPE + "=?")
                        if (i != types.size - 1) {
                            selection.append(" or ")
                        }
                    }

                    var fileList: MutableList<FileModel> = ArrayList()
                    var c: Cursor? = null
                    try {
                        // The vararg array is passed straight through as the selection arguments,
                        // which lines up only because the builder above emits exactly one
                        // placeholder per entry.
                        c = context.contentResolver.query(contentUri, columns, selection.toString(), types, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")
                        c?.apply {
                            while (c.moveToNext()) {
                                // 文件的路径
                                val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))

                                var displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
                                val title = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE))
                                val mediaType = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
                                val addTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                                val size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))

                                // A name like "a.pdf.downloading" has extension "downloading" and
                                // is skipped; checkFileExists also touches the disk for each row,
                                // which drops index entries whose file has been deleted.
                                if (!path.isNullOrEmpty() && "downloading" != getExtensionName(path) && checkFileExists(path)) {
                                    // When the index has no display name, the last path segment is
                                    // used, so "/sdcard/Docs/a.pdf" becomes "a.pdf".
                                    if (displayName.isNullOrEmpty()) {
                                        displayName = getName(path)
                                    }
                                    val folder = FileModel(path, addTime, displayName, size, mediaType)
                                    fileList.add(folder)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        // On any failure the stack trace is printed and whatever rows were already
                        // collected are still returned; the finally block closes the cursor on
                        // both paths.
                        e.printStackTrace()
                    } finally {
                        c?.close()
                    }
                    fileList
                }

                withContext(Dispatchers.Main) {
                    // await suspends until the query finishes, and the callback then runs on the
                    // main thread with a list that may be empty but is never null.
                    callBack?.invoke(deferredFileList.await())
                }
            }

        }

        /**
         * 加载图片
         */
        fun loadImageForSDCard(context: Context, callBack: ((MutableList<FolderModel>) -> Unit)? = null) {
            GlobalScope.launch {

                val deferredFolderList = async<MutableList<FolderModel>> {
                    val IMAGE_PROJECTION = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID)

                    var fileList: MutableList<FileModel> = ArrayList()

                    var c: Cursor? = null
                    try {
                        // Rows come back oldest first and are reversed after the loop, so the
                        // final order is newest first; no selection is given, so every indexed
                        // image is read.
                        c = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED)

                        c?.apply {
                            while (c.moveToNext()) {
                                val id = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                                val displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                                val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                                val mediaType = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                                // Date and size are read through the generic file column names,
                                // which are the same column strings used by the image table.
                                val addTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                                val size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))

                                if (!path.isNullOrEmpty() && "downloading" != getExtensionName(path) && checkFileExists(path)) {
                                    val fileModel = FileModel(path, addTime, displayName, size, mediaType)
                                    fileList.add(fileModel)
                                }
                            }
                        }
                    } catch (e: Exception) {

                    } finally {
                        c?.close()
                    }
                    // Any exception is swallowed without logging; the rows read so far are still
                    // reversed and grouped.
                    fileList.reverse()
                    // Type 1 puts an "all pictures" folder holding the whole list first, followed
                    // by one folder per parent directory.
                    splitFolder(context, fileList, 1)
                }

                withContext(Dispatchers.Main) {
                    callBack?.invoke(deferredFolderList.await())
                }
            }

        }

        /**
         * 加载视频
         */
        fun loadVideoForSDCard(context: Context, callBack: ((MutableList<FileModel>) -> Unit)? = null) {
            GlobalScope.launch {

                val deferred = async<MutableList<FileModel>> {
                    val VIDEO_PROJECTION = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE)

                    var fileList: MutableList<FileModel> = ArrayList()

                    var c: Cursor? = null
                    try {
                        // The video query also sorts ascending and is reversed at the end to give
                        // newest first.
                        c = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED)
                        c?.apply {
                            while (c.moveToNext()) {
                                val id = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                                val displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                                val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                                val mediaType = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                                val addTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                                val size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                                // Duration is the media store's length in milliseconds and is the
                                // one extra field passed to FileModel for videos.
                                val duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION))

                                if (!path.isNullOrEmpty() && "downloading" != getExtensionName(path) && checkFileExists(path)) {
                                    val fileModel = FileModel(path, addTime, displayName, size, mediaType, duration)
                                    fileList.add(fileModel)
                                }
                            }
                        }
                    } catch (e: Exception) {

                    } finally {
                        c?.close()
                    }
                    fileList.reverse()
                    fileList
                }

                withContext(Dispatchers.Main) {
                    callBack?.invoke(deferred.await())
                }
            }

        }

        /**
         * 加载音乐
         */
        fun loadAudioForSDCard(context: Context, callBack: ((MutableList<FileModel>) -> Unit)? = null) {
            GlobalScope.launch {

                val deferred = async<MutableList<FileModel>> {
                    val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    val audioProjection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE)


                    var c: Cursor? = null
                    var fileList: MutableList<FileModel> = ArrayList()
                    try {
                        // Audio is sorted by display name and not reversed, so this list is
                        // alphabetical rather than by date.
                        c = context.contentResolver.query(contentUri, audioProjection, null, null, MediaStore.Audio.Media.DISPLAY_NAME)
                        c?.apply {

                            while (c.moveToNext()) {
                                // The Video and Files column constants here name the same columns
                                // as the audio table, which is why the reads work on an audio
                                // cursor.
                                val id = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                                val displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                                val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                                val mediaType = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                                val addTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                                val size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))

                                if (!path.isNullOrEmpty() && "downloading" != getExtensionName(path) && checkFileExists(path)) {
                                    val fileModel = FileModel(path, addTime, displayName, size, mediaType)
                                    fileList.add(fileModel)
                                }
                            }
                        }
                    } catch (e: Exception) {

                    } finally {
                        c?.close()
                    }
                    fileList
                }

                withContext(Dispatchers.Main) {
                    callBack?.invoke(deferred.await())
                }
            }

        }


        /**
         * Runs on the background coroutine for every row, so a large index means many file-system
         * checks.
         */
        private fun checkFileExists(filePath: String): Boolean {
            val file = File(filePath)
            return file.exists()
        }

        /**
         * Returns the text after the last dot, or "" when there is no dot or the dot is last; it
         * runs on the full path, so "/x/a.tar.gz" gives "gz" and "/dir.v2/file" gives "v2/file".
         */
        private fun getExtensionName(filename: String?): String {
            if (filename != null && filename.isNotEmpty()) {
                val dot = filename.lastIndexOf('.')
                if (dot > -1 && dot < filename.length - 1) {
                    return filename.substring(dot + 1)
                }
            }
            return ""
        }

        /**
         * Returns the part after the last separator, so "/a/b.txt" gives "b.txt"; a null or empty
         * path, or a path ending in a separator, gives "".
         */
        private fun getName(filename: String?): String {
            if (filename != null && filename.isNotEmpty()) {
                val dot = filename.lastIndexOf(File.separator)
                if (dot > -1 && dot < filename.length - 1) {
                    return filename.substring(dot + 1)
                }
            }
            return ""
        }

        /**
         * 拆分文件列表
         *
         * @param context
         *
         * @param files 所有文件
         * @param type 1 图片  2 视频 ，3 音频
         * @return 根据文件来源分割的文件夹列表
         */
        private fun splitFolder(context: Context, files: MutableList<FileModel>, type: Int): MutableList<FolderModel> {
            // Types 2 and 3 take their labels from the application context rather than the passed
            // one; any other type adds no leading "all" folder, so the list then holds only
            // per-directory folders.
            val folders = ArrayList<FolderModel>()

            when (type) {
                1 ->
                    //所有图片
                    folders.add(FolderModel(context.getString(R.string.all_the_pictures), files))
                2 ->
                    //所有视频
                    folders.add(FolderModel(BaseApplication.getContext().getString(R.string.all_the_video), files))

                3 ->
                    //所有音频
                    folders.add(FolderModel(BaseApplication.getContext().getString(R.string.all_the_audio), files))
            }

            if (!files.isNullOrEmpty()) {
                // Folders are matched by directory name only, so "/a/Camera/x.jpg" and
                // "/b/Camera/y.jpg" land in the same "Camera" folder.
                for (file in files) {
                    val path = file.path
                    // 文件夹名称
                    val folderName = getFolderName(path)
                    if (folderName.isNotEmpty()) {
                        // Each file costs a linear scan over the folders built so far, so the work
                        // grows with files times folders.
                        getFolder(folderName, folders).addFile(file)

                    }
                }
            }
            return folders
        }

        /**
         * Takes the second-to-last path segment: "/storage/emulated/0/DCIM/Camera/a.jpg" gives
         * "Camera". "a.jpg" splits into one part and gives "". "/a.jpg" splits into "" and "a.jpg"
         * and also gives "", so such files appear only in the "all" folder.
         */
        private fun getFolderName(path: String?): String {
            if (!path.isNullOrEmpty()) {
                val folderArr = path.split(File.separator)
                if (folderArr.size >= 2) {
                    return folderArr[folderArr.size - 2]
                }
            }
            return ""
        }

        /**
         * This is a find-or-create lookup. A new folder is appended to the end, so folders appear
         * in the order their first file occurs in the newest-first list.
         */
        private fun getFolder(folderName: String, folders: MutableList<FolderModel>): FolderModel {
            if (!folders.isNullOrEmpty()) {
                for (folder in folders) {
                    if (folderName == folder.name) {
                        return folder
                    }
                }
            }
            val folder = FolderModel(folderName)
            folders.add(folder)
            return folder
        }

        /**
         * 根据目录路径获取子目录路径
         */
        fun getFileList(path: String?, callBack: ((MutableList<FileModel>) -> Unit)? = null) {
            // Reads the file system directly rather than the media store, so hidden entries are
            // left out but unindexed files are listed; an empty or null path yields an empty list.
            GlobalScope.launch {

                val deferred = async<MutableList<FileModel>> {
                    var mList:MutableList<FileModel> = ArrayList()
                    if (!path.isNullOrEmpty()) {
                        val files = getFileListByDirPath(path)
                        for (file in files) {
                            val fileModel = FileModel()
                            fileModel.path = file.getAbsolutePath()
                            // For a directory, File.length has no defined meaning, so a folder's
                            // size is not a usable total.
                            fileModel.size = file.length()
                            fileModel.name = file.getName()
                            fileModel.time = file.lastModified()
                            // Anything that is not a regular file counts as a folder, which
                            // includes special files as well as directories.
                            fileModel.isFolder = !file.isFile()
                            if (!fileModel.isFolder) {
                                if (!fileModel.name.isNullOrEmpty()) {
                                    if (fileModel.name!!.contains(".")) {
                                        // The suffix keeps its dot and starts at the last one, so
                                        // "report.final.pdf" gives ".pdf"; names without a dot get
                                        // no suffix or file type.
                                        fileModel.suffix = fileModel.name!!.substring(fileModel.name!!.lastIndexOf("."))
                                        fileModel.fileType = FileHelper2.getFileTypeBySuffix(fileModel.suffix)
                                    }
                                }
                            }
                            mList.add(fileModel)
                        }
                    }
                    mList
                }

                withContext(Dispatchers.Main) {
                    callBack?.invoke(deferred.await())
                }
            }

        }

        private fun getFileListByDirPath(path: String): MutableList<File> {
            // listFiles returns null when the path is not a readable directory, and that case
            // returns the same empty list as an empty directory.
            val originalFile = File(path).listFiles()
            val files = ArrayList<File>()
            if (originalFile == null || originalFile.isEmpty()) {
                return files
            }
            for (f in originalFile) {
                // On Android's file system, a hidden file is one whose name starts with a dot.
                if (!f.isHidden()) {
                    files.add(f)
                }
            }
            // The sort happens here on the background coroutine, before the list reaches
            // getFileList, so callers receive it already ordered by FileComparator.
            files.sortWith(FileComparator())

            return files
        }
    }
}
