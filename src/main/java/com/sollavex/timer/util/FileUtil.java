/*
 * Finds an app storage directory once, then appends timestamped lines to a log file under it, one
 * file per formatted date. isStorageAvailable caches the directory path in the static rootDir. It
 * tries the external files dir, then the external cache, then the internal cache. getRootDir and
 * appendToFile depend on that lookup succeeding. writeLog builds logs/<formatted date>.txt under
 * the root and appends one line prefixed with the current time.
 */
package com.sollavex.timer.util;

import android.os.Environment;

import com.sollavex.timer.LeApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class FileUtil {

    /**
     * Absolute path cached by isStorageAvailable and never cleared, so once set, later checks skip
     * the storage-state query.
     */
    private static String rootDir ;

    /**
     * rootDir is only set by isStorageAvailable, so that check must pass first; returns null when
     * no directory was found.
     */
    public static File getRootDir(){
        File root = null;
        if(isStorageAvailable()){
            root = new File(rootDir);
            if(!root.exists()){
                root.mkdir();
            }
        }
        return root;
    }

    public static void writeLog(String info){
        File rootDir = FileUtil.getRootDir();
        if(rootDir == null){
            LogUtil.warn("FileUtil", "saveTestLog, sdcard unavailable.");
            return;
        }
        File root = new File(rootDir, "logs");
        if(!root.exists()){
            root.mkdirs();
        }

        // The name comes from DateUtils.formatDate of the current time, so every line written
        // under the same formatted value goes into the same file.
        File logFile = new File(root, DateUtils.formatDate(System.currentTimeMillis()) + ".txt");
        if(!logFile.exists()){
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileUtil.appendToFile(logFile,DateUtils.formatDateTimeMillis(System.currentTimeMillis()) + "-" + info);
    }

    /**
     * Opens the file in append mode on every call and closes both streams in finally. I/O errors
     * are printed and swallowed, so the caller is never told of a failed write.
     */
    public static void appendToFile(File file, String text) {
        if(!FileUtil.isStorageAvailable()){
            return;
        }
        FileOutputStream fos = null;
        PrintWriter writer = null;

        try {
            // 获取文件的输出流
            fos = new FileOutputStream(file, true);  // true 表示追加模式
            // 创建打印写入器
            writer = new PrintWriter(fos);
            // 将文本写入文件
            writer.println(text);
            // 刷新缓冲区
            writer.flush();
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isStorageAvailable(){
        if(rootDir != null){
            return true;
        }
        // When external storage is not mounted, no directory is tried, nothing is cached and false
        // is returned.
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            File file = LeApplication.getInstance().getExternalFilesDir(null);
            // Falls back to the external cache, then to the internal cache dir, when the preferred
            // directory is unavailable.
            if(file == null){
                file = LeApplication.getInstance().getExternalCacheDir();
                if(file == null){
                    file = LeApplication.getInstance().getCacheDir();
                }
            }
            if(file != null){
                rootDir = file.getAbsolutePath();
                LogUtil.debug("FileUtil","root dir is " + rootDir);
            }
        }
        if(rootDir == null){
            return false;
        }
        return true;
    }
}
