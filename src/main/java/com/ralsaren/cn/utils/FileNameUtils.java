/*
 * Measures, formats and hashes files and reads storage facts. Sizes flow from getFormattedFileSize
 * through getDirectorySize, which recurses and sums getFileSize for each plain file, into
 * formatFileSizeInUnit, which scales bytes by powers of 1024 and rounds to two decimals.
 * formatFileSize builds a display string instead of a number. The other helpers stand alone: the
 * MD5 of a local file or of a downloaded URL body, name checks by pattern, recursive deletion,
 * MIME lookup by extension, free space on external storage, and reading a whole file into memory.
 * No state is kept between calls.
 */
package com.ralsaren.cn.utils;

import android.os.Environment;
import android.os.StatFs;

import com.base.library.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件名称管理类
 */

public class FileNameUtils {

    /**
     * 获取文件指定文件的指定单位的大小
     *
     * @param filePath 文件路径
     * @param sizeType 可以传1、2、3、4 1按照"B"为单位来表示文件大小，2按照"KB"为单位来表示文件大小，3按照"MB"为单位来表示文件大小，4按照"GB"为单位来表示文件大小
     * @return double值的大小
     */
    public static double getFormattedFileSize(String filePath, int sizeType) {
        // Any exception while measuring is logged and the size stays 0, so a failure reads as an
        // empty file rather than an error.
        File file = new File(filePath);
        long fileS = 0;
        try {
            if (file.isDirectory()) {
                fileS = getDirectorySize(file);
            } else {
                fileS = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("获取文件大小失败!");
        }
        return formatFileSizeInUnit(fileS, sizeType);
    }



    /**
     * 获取指定文件大小
     */
    public static long getFileSize(File file) throws Exception {
        // The size is the stream's available() count, read once after opening. A missing file is
        // created empty and reported as 0 bytes, so this call can change the file system.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            Logger.error("获取文件大小不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹大小
     */
    private static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // Subdirectories are summed recursively, so the total counts every plain file at any
        // depth. Directory entries themselves add nothing.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        // "#.00" always shows two decimals and drops a leading zero. So 512 gives "512.00B", and
        // 1536 gives 1536 / 1024 = 1.5, formatted "1.50KB". The decimal separator follows the
        // default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled on its own because "#.00" would print it as ".00".
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024L) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576L) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824L) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            // From 1073741824 bytes (1024³) on, the unit text is "G", not "GB".
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }


    /**
     * Converts a byte count to the unit chosen by sizeType (1 B, 2 KB, 3 MB, 4 GB), rounded to two
     * decimals. Any other sizeType returns 0.0. Example: 1572864 bytes with sizeType 3 is 1572864
     * / 1048576 = 1.5, formatted "1.50" and parsed back as 1.5.
     */
    public static double formatFileSizeInUnit(long fileS, int sizeType) {
        double doubleVale = 0.00;
        // Locale.US fixes the decimal separator as '.', which Double.valueOf needs. A locale using
        // ',' would make the parse throw NumberFormatException.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        switch (sizeType) {
            case 1:
                doubleVale = Double.valueOf(df.format((double) fileS));
                break;
            case 2:
                doubleVale = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case 3:
                doubleVale = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case 4:
                doubleVale = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
           default:

                break;

        }
        return doubleVale;

    }

    /**
     * 获取文件Md5值
     */
    public static String getFileMd5(File file) {
        // Directories and missing paths return null before any stream opens. Read or algorithm
        // failures also return null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        // The file is streamed in 8192-byte chunks, so memory use does not grow with file size.
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive. The hex text is zero-padded to 32 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt);
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件名称类型
     */
    public static int getNameType(String filename) {

        // Result codes: 0 when AppUtils.CommonHelper.isEmpty reports the name empty, and 1 when
        // the name is longer than 10 characters. A name of 10 or fewer gives 2 if it holds any
        // character outside CJK ideographs, ASCII letters and digits, and 3 otherwise. For example
        // "abc_1" gives 2 because of the underscore, and "Report2" gives 3.
        if(AppUtils.CommonHelper.isEmpty(filename)){
            return 0;
        }

        if (filename != null && filename.length() <= 10) {
            // The pattern's 32-character cap never binds here, because the length test already
            // limits the name to 10.
            String pattern2 = "^[\\u4e00-\\u9fa5a-zA-Z0-9]{1,32}$"; //中文 英文 数字
            if (!filename.matches(pattern2)) {
                return 2;
            }
            return 3;
        } else {
            return 1;
        }

    }

    /**
     * A name passes only if it has 1 to 32 characters and matches the pattern below. Null and
     * longer names fail without matching.
     */
    public static boolean isValidFileName(String filename) {
        if (filename != null && filename.length() <= 32) {
            String pattern = "^[^/\\\\\\\\:\\\\*\\\\?\\\\<\\\\>\\\\|\\\"]{1,32}$";//除了 \ / : * ? " < > |
            return filename.matches(pattern);
        } else {
            return false;
        }
    }

    /**
     * 删除本地资源
     *
     * @param filePath 文件夹路径
     */
    public static void deleteDirectory(String filePath) {
        deleteDirectory(new File(filePath));
    }

    /**
     * 删除本地资源
     *
     * @param file 文件
     */
    public static void deleteDirectory(File file) {
        // A plain file path returns here untouched, so this deletes only directories.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }

        // Children are removed first because File.delete fails on a directory that still has
        // entries. The results of each delete call are ignored.
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteDirectory(f);
            }
        }
        file.delete();
    }


    public static String getMimeType(String url) {
        // The lookup goes by the text's file extension in the JDK's built-in table and returns
        // null for an unknown extension.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(url);
        return type;
    }

    /**
     * 获取可用存储空间
     */
    public static long getAvailableStorage() {
        // Free space is counted on the primary external storage volume only, as available blocks
        // times block size in bytes. Multiplying as long keeps large volumes from overflowing.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableBytes = availableBlocks * blockSize;
        return availableBytes;
    }

    /**
     * 检测可用存储空间是否大于500mb
     */
    public static boolean hasEnoughStorage() {
        long availableBytes = getAvailableStorage();
        // 500 × 1024 × 1024 = 524288000 bytes, which still fits in an int. Exactly that much free
        // space returns false because the test is strict.
        long minimumRequiredBytes = 500 * 1024 * 1024;

        if (availableBytes > minimumRequiredBytes) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取视频和图片对应的类型
     */
    public static String getMediaMimeType(String path) {
        // The key is the text after the last '.', lowercased, so "a/B.PNG" gives "png". A path
        // with no dot uses the whole path and usually ends in "other". Every listed video
        // extension yields "video/mp4" and every image extension "image/jpeg", whatever the real
        // format.
        switch (path.substring(path.lastIndexOf(".") + 1).toLowerCase()) {
            // 视频后缀名
            case "rmvb":
            case "avi":
            case "mpg":
            case "mov":
            case "mp4":
                return "video/mp4";
            // 图片后缀名
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "bmp":
                return "image/jpeg";
            default:
                return "other";
        }
    }

    public static String getUrlMd5(String urlStr) {
        URL url = null;
        ByteArrayOutputStream arr = new ByteArrayOutputStream();
        try {
            url = new URL(urlStr);
            // The connect timeout is 10000 ms. Any response other than 200 returns the literal
            // "fail" instead of a hash.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(10000);
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "fail";
            }
            InputStream in = con.getInputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                arr.write(b,0,len);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is the hex MD5 of the downloaded body. After an IOException it digests
        // whatever bytes arrived, possibly none.
        try {
            return new CodecUtils.HexEncoder().encode(MessageDigest.getInstance("MD5").digest(arr.toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static byte[] readFileBytes(String path) {
        File f = new File(path);
        // An unreadable path is reported to stderr, but the open is still attempted. A missing
        // file then raises FileNotFoundException, which is caught, and the method returns null.
        if (!f.canRead()) {
            System.err.println("文件不存在或者不可读: " + f.getAbsolutePath());
        }
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(f);
            byte[] b = new byte[1024];
            int n;
            out = new ByteArrayOutputStream();
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            // On success the whole file is returned as one array, so memory use matches file size.
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
