/*
 * Prints log messages to logcat when debug output is enabled, splitting long messages into
 * 2000-character chunks. Warnings and errors get a prefix with the caller's class and line. Each
 * level method calls printLog and then writeToFile. logErrorWithMessage also reports the throwable
 * to Crashlytics in public builds and appends its stack trace to the message.
 */
package com.sollavex.timer.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.sollavex.timer.config.BuildFlags;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具，只在调试时输出到 logcat
 */

public class LogUtil {

    /**
     * Fixed at class load; the string comparison is always false, so BuildFlags.isDebug alone
     * decides.
     */
    private static boolean debugEnabled = BuildFlags.isDebug() || "dev".equals("public_");

    // level: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private static void printLog(int level, String tag, String message) {
        if (!debugEnabled || message == null) {
            return;
        }

        // Every tag gets the "LeTimer_" prefix, so logcat output can be filtered on it.
        String log = "LeTimer_" + tag;

        // E.g. a 4500-character message prints as chunks of 2000, 2000 and 500; an empty message
        // prints nothing.
        int maxLength = 2000;
        int n = message.length();
        int next;

        // 每段最多2000个字符；调用者位置在本方法内获取，保证栈深度正确
        for (int currentIndex = 0; currentIndex < n; currentIndex = next) {
            next = Math.min(currentIndex + maxLength, n);
            String str = message.substring(currentIndex, next);
            switch (level) {
                case 1:
                    Log.v(log, str);
                    break;
                case 2:
                    Log.d(log, str);
                    break;
                case 3:
                    Log.i(log, str);
                    break;
                case 4:
                    // Only warn and error chunks get the caller prefix, and each chunk is prefixed
                    // separately.
                    Log.w(log, getCallerLocation(str));
                    break;
                case 5:
                    Log.e(log, getCallerLocation(str));
                    break;
                default:
                    Log.e(log, str);
                    break;
            }
        }
    }

    private static String getCallerLocation(String message) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 5 assumes getStackTrace's own frames, this method, printLog and one public wrapper
        // sit above the caller. A wrapper that calls another, as logThrowable does, adds a layer,
        // so frames of this class are passed over to reach the caller.
        int frame = 5;
        // Skips any further LogUtil frames, e.g. the extra one from logThrowable, and stops at the
        // last frame so the index stays in bounds.
        while (frame < trace.length - 1 && LogUtil.class.getName().equals(trace[frame].getClassName())) {
            frame++;
        }
        String className = trace[frame].getClassName();
        // Keeps the simple class name, e.g. "a.b.Foo$1" becomes "Foo$1", which is then shown as
        // "Foo$1.java".
        int index = className.lastIndexOf(".") + 1;
        className = className.substring(index);
        message = "(" + className + ".java:" + String.valueOf(trace[frame].getLineNumber()) + ") " + message;

        return message;
    }

    /**
     * 按照log级别打印日志
     */
    public static void verbose(String Tag, String message) {
        printLog(1, Tag, message);
        writeToFile(Tag, message);
    }

    public static void debug(String Tag, String message) {
        printLog(2, Tag, message);
        writeToFile(Tag, message);
    }

    public static void info(String Tag, String message) {
        printLog(3, Tag, message);
        writeToFile(Tag, message);
    }

    public static void warn(String Tag, String message) {
        printLog(4, Tag, message);
        writeToFile(Tag, message);
    }

    public static void error(String Tag, String message) {
        printLog(5, Tag, message);
        writeToFile(Tag, message);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        logErrorWithMessage(tag, "", throwable);
    }

    /**
     * 输出错误信息和异常堆栈，公开版本同时上报到 Crashlytics
     */
    public static void logErrorWithMessage(String tag, String message, Throwable e) {
        // Crashlytics reporting runs before printing, and any exception it throws is ignored so
        // the local log still happens.
        if (BuildFlags.isPublicBuild()) {
            try {
                Crashlytics.logException(e);
            } catch (Exception ex) {
                // ignore
            }
        }
        // A null message is concatenated as the text "null".
        message += "\n" + "-----------" + "ERROR" + "." + "PRINTED BY DEV" + "-----------\n";
        message = message + "\n" + stackTraceToString(e);
        printLog(5, tag, message);
        writeToFile(tag, message);
    }

    /**
     * Returns the printStackTrace output of e, which includes its causes, or an empty string for
     * null.
     */
    public static String stackTraceToString(Throwable e) {
        if(e==null){
            return "";
        }
        Throwable tt = e;
        while (tt != null) {
            tt = tt.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Every level method passes through here after printLog.
     */
    private static void writeToFile(String tag, String message) {
        shouldWriteToFile(tag, message);
    }

    // 目前不写入文件
    private static boolean shouldWriteToFile(String Tag, String message) {
        return false;
    }

}
