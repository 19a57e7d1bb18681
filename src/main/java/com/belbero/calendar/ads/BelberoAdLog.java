/*
 * Mirrors diagnostic messages to logcat and, once init has chosen a directory, appends them to
 * adlog/ad.log under the app's external files directory, or internal files when that is
 * unavailable. Until init succeeds, log writes to logcat only. Each first init also drops a
 * _start_<millis>.txt marker holding the process uid.
 */
package com.belbero.calendar.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * BelberoAdLog —— 把广告诊断日志同时写到 logcat 和文件
 *
 * 文件位置：外部 files 目录（不可用时为内部 files 目录）下的 adlog/ad.log，追加写入
 * 每次初始化另写一个 _start_ 标记文件
 */
public class BelberoAdLog {

    private static final String TAG = "BelberoAdLog";
    private static File dir = null;

    /** 初始化日志目录，只生效一次 */
    public static synchronized void init(Context ctx) {
        // Later calls return here, so the directory picked by the first call stays fixed for the
        // process.
        if (dir != null) return;
        try {
            File base = ctx.getExternalFilesDir(null);
            if (base == null) base = ctx.getFilesDir();
            dir = new File(base, "adlog");
            if (!dir.exists()) dir.mkdirs();
            // 写入启动标记文件
            write(new File(dir, "_start_" + System.currentTimeMillis() + ".txt"),
                    "BelberoAdLog started, uid=" + android.os.Process.myUid());
        } catch (Throwable t) {
            Log.e(TAG, "init fail", t);
        }
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        if (dir == null) return;
        try {
            File f = new File(dir, "ad.log");
            try (OutputStreamWriter w = new OutputStreamWriter(
                    new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
                // Each line reads like "12:03:04.567 [tag] msg"; the file is reopened in append
                // mode on every call.
                w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
                        .format(new Date()) + " [" + tag + "] " + msg + "\n");
            }
        } catch (Throwable t) {
            Log.e(TAG, "file write fail", t);
        }
    }

    /**
     * Errors are swallowed here, so a failed marker write leaves init's directory setup in place.
     */
    private static void write(File f, String msg) {
        try (OutputStreamWriter w = new OutputStreamWriter(
                new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
            w.write(msg + "\n");
        } catch (Throwable ignored) {}
    }
}
