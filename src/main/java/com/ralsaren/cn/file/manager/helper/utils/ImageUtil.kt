/*
 * Image helpers that pick a storage folder, write a bitmap to disk, and produce scaled or rotated
 * bitmaps. decodeSampledBitmapFromFile drives the main path. It reads the EXIF orientation and
 * runs a bounds-only decode so calculateInSampleSize can choose a downsampling factor. It then
 * decodes the pixels at that factor and passes the result to rotateImageView when the photo is
 * stored turned. All members live in the companion object, which holds no state beyond two
 * folder-name constants.
 */
package com.ralsaren.cn.file.manager.helper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import com.ralsaren.cn.extend.isNull
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.ranges.coerceAtLeast
import kotlin.math.roundToInt

/**
 * @Description:   <ImageUtil>   图片工具类
 */
class ImageUtil {
    /**
     * The folder constants begin with the path separator, so they can be appended directly to a
     * directory path such as the one cachePath returns.
     */
    companion object {
        /**
         * 裁剪文件存放地址
         */
        val CROP_FOLDER = File.separator + "imcore_crop"
        /**
         * 压缩文件存放地址
         */
        val COMPRESS_FOLDER = File.separator + "imcore_compress"

        /**根据存储卡的状态来获取存储的本地文件夹，外部存储已挂载时优先获取外部缓存路径，否则获取外部存储根路径
         * @param context
         * @return 返回文件根路径
         */
        fun cachePath(context: Context): String {
            var cachePath: String
            // When shared storage is mounted, the app's external cache folder is used, falling
            // back to the storage root if that folder is null; unmounted storage also yields the
            // storage root.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                if (context.externalCacheDir.isNull)
                    cachePath = Environment.getExternalStorageDirectory().path
                else
                    cachePath = context.externalCacheDir!!.path
            } else {
                cachePath = Environment.getExternalStorageDirectory().path
            }
            return cachePath
        }

        /**
         * @param bitmap
         * @param path
         * @return 图片路径
         */
        fun saveImage(bitmap: Bitmap, path: String): String {
            // The file name comes from the current time, down to the second, plus an extension.
            val timeStamp = SimpleDateFormat("yyyyMMdd_hhmmss", Locale.CHINA).format(System.currentTimeMillis()).toString() + ".png"
            var result = ""
            var output: FileOutputStream? = null
            val file = File(path)
            // Creates the target folder and any missing parents before the stream is opened.
            if (!file.exists()) {
                file.mkdirs()
            }
            val fileName = path + File.separator + timeStamp
            try {
                output = FileOutputStream(fileName)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output)
                // The path is recorded only after the stream has opened, so a file that cannot be
                // opened leaves the result empty.
                result = fileName
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                // Flushing and closing run in finally, so the stream is released whether or not
                // compression succeeded; close errors are only logged.
                try {
                    if (output != null) {
                        output.flush()
                        output.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return result
        }

        /**
         * 缩放图片
         *
         * @param bm        要缩放的图片
         * @param reqWidth  要缩放的宽度
         * @param reqHeight 要缩放的高度
         * @return
         */
        fun zoomBitmap(bm: Bitmap, reqWidth: Int, reqHeight: Int): Bitmap {
            val w = bm.width
            val h = bm.height
            val scaleWidth: Float = reqWidth.toFloat() / w
            val scaleHeight: Float = reqHeight.toFloat() / h
            // Taking the smaller factor keeps the aspect ratio and fits the result inside the
            // requested box. For example, 400x200 into 200x200 gives factors 0.5 and 1.0, so the
            // scale is 0.5 and the result is 200x100. A factor above 1 enlarges the image.
            val scale: Float = scaleWidth.coerceAtMost(scaleHeight)
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            val newbm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true)
            return newbm
        }

        /**
         * 获取图片，按采样率压缩并按 EXIF 方向旋转
         *
         * @param pathName
         * @return
         */
        fun decodeSampledBitmapFromFile(pathName: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
            var bitmap: Bitmap? = null
            val exif: ExifInterface
            try {
                // If the EXIF data cannot be read, the method returns null without trying to
                // decode the pixels.
                exif = ExifInterface(pathName)
            } catch (e: IOException) {
                return null
            }

            val angle: Int
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            // Only the three plain rotation values set an angle. A missing tag (default 0), the
            // normal orientation and the mirrored orientations all leave the image unrotated.
            angle = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }

            try {
                val opts = BitmapFactory.Options()
                // This first pass only fills outWidth and outHeight, without allocating pixels;
                // calculateInSampleSize needs those sizes before the real decode.
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(pathName, opts)
                opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight) // 计算后相对应原来的多少倍 如3就是1/3

                // The second pass decodes the pixels at the chosen sample size and can return null
                // for an unreadable file.
                opts.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeFile(pathName, opts)
                if (angle != 0 && bitmap != null) {
                    val bitmap1 = rotateImageView(bitmap, angle)// 旋转一定角度。
                    // rotateImageView returns a new bitmap, so the unrotated one is recycled to
                    // free its memory.
                    bitmap.recycle()
                    return bitmap1
                }
                return bitmap
            } catch (e: OutOfMemoryError) {
                //这里留空，返回已解码的图片（可能为null）
            } catch (e: Exception) {
                //这里留空，返回已解码的图片（可能为null）
            }

            // This line is reached only when decoding or rotation threw. The result is null if the
            // failure came during decoding, or the unrotated bitmap if it came during rotation.
            return bitmap
        }

        /**
         * 图片旋转
         */
        fun rotateImageView(bitmap: Bitmap, angle: Int): Bitmap {
            //旋转图片 动作
            val matrix = Matrix()
            // For 90 and 270 degrees the new bitmap has its width and height swapped; filtering
            // smooths the resampled pixels.
            matrix.postRotate(angle.toFloat())
            // 创建新的图片
            val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.width, bitmap.height, matrix, true)
            return resizedBitmap
        }


        /**
         * 计算图片的缩放值
         *
         * @param options
         * @param reqWidth
         * @param reqHeight
         * @return
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options,
                                          reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            // The sample size stays 1 (full size) unless the image is larger than the request in
            // both dimensions.
            var sampleSize = 1

            if (width > reqWidth && height > reqHeight) {
                val widthRatio = (width.toFloat() / reqWidth).roundToInt()
                val heightRatio = (height.toFloat() / reqHeight).roundToInt()
                // The larger of the two rounded ratios wins. For example, 4000x3000 with a
                // 1000x1000 request gives ratios 4 and 3, so the image is decoded at one quarter
                // of each side.
                sampleSize = widthRatio.coerceAtLeast(heightRatio)
            }
            return sampleSize
        }
    }
}
