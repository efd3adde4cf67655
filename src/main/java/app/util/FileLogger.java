/*
 * Appends timestamped lines to a per-day text file in the app's external logs directory. writeLog
 * locks the class, resolves the directory through getLogDir and the name through getLogFileName,
 * and silently drops the line when no context or directory is available or writing fails.
 * LogCleaner later deletes these files by name prefix and age.
 */
package app.util;

import android.content.Context;

import d.g.a.http.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    /**
     * Cached by getLogFileName; calls made through writeLog update them under its class lock.
     */
    public static String currentDateKey;
    public static String currentFileName;

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances rely on writeLog's lock.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    // 加锁，保证写入操作的线程安全
    public static synchronized void writeLog(String level, String tag, String msg) {

        Date now = new Date();
        Context context = SdkManager.Holder.INSTANCE.getContext();

        FileOutputStream fos = null;
        try {
            File file = getLogDir(context);
            if (file != null) {
                // Append mode, so each call adds to the day's file instead of replacing it.
                fos = new FileOutputStream(file + "/" + getLogFileName(context, now), true);
                String content = level + " "
                        + timeFormat.format(now) + " "
                        + tag + " "
                        + msg + "\n";
                // getBytes encodes with the platform default charset.
                fos.write(content.getBytes());
                fos.flush();
            }
        } catch (Exception ignored) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static File getLogDir(Context context) {
        if (context == null) {
            return null;
        }
        // Null when external storage is unavailable; callers then skip logging.
        File file = context.getExternalFilesDir("logs");
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getLogFileName(Context context, Date now) {
        String dateKey = dateFormat.format(now);
        // 仅当日期变化时，更新文件名
        if (!dateKey.equals(currentDateKey)) {
            currentDateKey = dateKey;
            // Package name, "_anti_", the yyyyMMdd key and ".txt", giving one file per package per
            // day.
            currentFileName = context.getPackageName() + "_anti_" + dateKey + ".txt";
        }
        return currentFileName;
    }
}
