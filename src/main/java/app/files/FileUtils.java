/*
 * Provides small file helpers: appending text to a path, choosing the app's cache or files
 * directory as a path string, and copying one file to another byte by byte. The append and copy
 * helpers print and swallow any exception instead of rethrowing it, so callers cannot tell whether
 * the work succeeded.
 */
package app.files;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件相关工具类
 */
public class FileUtils {

    /**
     * 在指定路径下追加字符串文本
     *
     * @param fileName 文件路径
     * @param content  所要写入的文本内容
     */
    public static void appendText(String fileName, String content) {
        // The true flag opens the file in append mode, so existing text stays and a missing file
        // is created. Try-with-resources closes the writer even when write throws.
        try (FileWriter writer = new FileWriter(fileName, true)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存目录
     */
    public static String getCacheDirPath(Context context) {
        String cachePath;
        // The external cache is chosen only when shared storage is mounted and cannot be removed;
        // in every other case the internal cache directory is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();//sd卡不可移动
            // getExternalCacheDir can return null even after the state checks pass, so this falls
            // back to the internal cache.
            if (externalCacheDir == null) {
                return context.getCacheDir().getPath();
            }
            cachePath = externalCacheDir.getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 获取文件目录
     */
    public static String getFilesDirPath(Context context) {
        // The trailing slash lets callers append a file name directly.
        return context.getFilesDir().toString() + "/";
    }

    /**
     * 复制单个文件
     *
     * @param oldFile 原文件
     * @param newFile 复制后的文件
     * @return 始终为0
     */
    static public int copyFile(File oldFile, File newFile) {
        try {
            // A missing source makes the whole method a no-op.
            if (oldFile.exists()) {
                try (InputStream inStream = new FileInputStream(oldFile)) {
                    if (!newFile.exists()) {
                        newFile.createNewFile();
                    }
                    // FileOutputStream truncates an existing target, so its old content is
                    // replaced rather than appended to.
                    try (FileOutputStream fs = new FileOutputStream(newFile)) {
                        byte[] buffer = new byte[1444];
                        int byteRead;
                        while ((byteRead = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteRead);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
        return 0;
    }
}
