/*
 * Runnable that deletes files in the logs directory whose names start with the package name and
 * which were last modified over 20 days ago; any exception ends the run silently.
 */
package app.util;

import android.content.Context;

import d.g.a.http.SdkManager;

import java.io.File;

public final class LogCleaner implements Runnable {

    @Override
    public void run() {
        Context context;
        File[] logs;
        try {
            context = SdkManager.Holder.INSTANCE.getContext();
            if (context == null) {
                return;
            }
            // If getLogDir returns null this throws, and the catch below ends the run with nothing
            // deleted.
            logs = FileLogger.getLogDir(context).listFiles();
            if (logs != null) {
                // 删除 20 天前的日志文件
                long expireTime = System.currentTimeMillis() - 20 * 24L * 60L * 60L * 1000L;
                for (File file : logs) {
                    if (file.getName().startsWith(context.getPackageName())) {
                        if (file.lastModified() < expireTime) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // 忽略非关键异常，避免影响主流程
        }
    }
}
