/*
 * Writes lines with FileLogger and runs LogCleaner against the app's external logs folder,
 * checking the daily file's name and line format, that nothing is written without a context, and
 * that only this app's old log files are deleted.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.g.a.http.SdkManager;

/**
 * Job 13: one log file a day under the app's external logs folder; files older than 20 days go.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    Context context;
    File dir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SdkManager.Holder.INSTANCE.init(context);
        // Cleared before each test so no date key from an earlier test is carried in.
        FileLogger.currentDateKey = null;
        dir = context.getExternalFilesDir("logs");
    }

    @Test
    public void linesAppendToTodaysFile() throws Exception {
        FileLogger.writeLog("INFO", "Tag", "first");
        FileLogger.writeLog("ERROR", "Tag", "second");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Today's file is named after the package, then _anti_, then the date as yyyyMMdd.
        List<String> lines = Files.readAllLines(new File(dir, context.getPackageName() + "_anti_" + day + ".txt").toPath());
        assertEquals(2, lines.size());
        // Each line is the level, the time as HH:mm:ss, the tag and the message, separated by
        // spaces.
        assertTrue(lines.get(0), lines.get(0).matches("INFO \\d\\d:\\d\\d:\\d\\d Tag first"));
        assertTrue(lines.get(1), lines.get(1).startsWith("ERROR "));
    }

    @Test
    public void noContextDropsTheLine() {
        SdkManager.Holder.INSTANCE.context = null;
        FileLogger.writeLog("INFO", "Tag", "dropped");
        // The cleaner also runs without a context, and the folder stays empty.
        new LogCleaner().run();
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void cleanerDeletesOnlyOwnFilesOlderThan20Days() throws Exception {
        long day = 24L * 60 * 60 * 1000;
        File old = touch(context.getPackageName() + "_anti_old.txt", 21 * day);
        File recent = touch(context.getPackageName() + "_anti_recent.txt", 19 * day);
        // Older still, but without the package prefix, so it must survive.
        File other = touch("other.txt", 30 * day);
        new LogCleaner().run();
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(other.exists());
    }

    File touch(String name, long age) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        // Backdates the modification time by age milliseconds.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }
}
