/*
 * Tests the play-time check loop that starts at sign-in. The first check sends elapsed 0, an empty
 * token and the stored session as KBU; later checks send the seconds played and the session id
 * from the previous answer. The account's answer picks the path: 100 stops the checks, 201 shows a
 * float notice, 202 sets local notices on the heartbeat timer, 203 shows the final countdown
 * dialog, and a failure leads to retries or the exit tip. Time moves only through play, so every
 * check count is exact.
 */
package zenvario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import app.sdk.core.common.R;
import d.g.a.http.SdkManager;
import sdk.testing.PlayTimeTestBase;

/**
 * Job 8: the play-time checks after sign-in and what each answer does.
 */
public class PlayTimeCheckTest extends PlayTimeTestBase {

    @Test
    public void firstCheckAtSignInThenOneEveryIntervalWithSecondsAndSession() {
        signIn("u_minor");
        Map<String, String> first = lastCheck();
        assertEquals("0", first.get("elapsed"));
        // The token is empty before any answer; check n + 1 carries "session-uid-n" from answer n.
        assertEquals("", first.get("token"));
        assertEquals("u_minor|2|tok_minor", first.get("KBU"));
        // statusCode holds the code of the last answer, 200 for u_minor.
        assertEquals(200, HeartbeatTimer.Holder.INSTANCE.statusCode);

        play(59);
        // At 59 seconds there is still one check; the next comes at 60.
        assertEquals(1, checks().size());
        play(1);
        answered(2);
        assertEquals("60", lastCheck().get("elapsed"));
        assertEquals("session-u_minor-1", lastCheck().get("token"));
    }

    @Test
    public void secondsCountOnlyWhileTheAppIsInTheForeground() {
        signIn("u_minor");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[]{activity.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Marks the app's process as foreground, so onStop alone does not stop the counting.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // another screen of the game covers this one: the game is still played
        ReflectionHelpers.callInstanceMethod(activity, "onStop");
        play(60);
        answered(2);

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Once the process is cached, onStop pauses counting: 300 seconds pass with no new check.
        ReflectionHelpers.callInstanceMethod(activity, "onStop");
        play(300);
        assertEquals(2, checks().size());
        ReflectionHelpers.callInstanceMethod(activity, "onStart");
        play(60);
        answered(3);
        // Only the 60 seconds before the pause and the 60 after onStart count, so elapsed is 120
        // rather than 420.
        assertEquals("120", lastCheck().get("elapsed"));
    }

    @Test
    public void answer100StopsTheChecks() {
        signIn("u_adult");
        play(300);
        assertEquals(1, checks().size());
    }

    @Test
    public void answer201WithOneNoticeShowsTheFloatThatHidesAfterFiveSeconds() {
        signIn("u_float");
        idle();
        assertNull(presenter.antiDialog);
        // u_float's answer brings up the float and no popup dialog.
        assertTrue(presenter.floatWindow.showing);
        TextView tip = presenter.floatWindow.contentView.findViewById(R.id.tv_tip);
        assertEquals("剩余游戏时间13分钟", tip.getText().toString());
        presenter.floatWindow.contentView.findViewById(R.id.tv_detail).performClick();
        assertEquals("https://www.gameportal.example/anti/rules", shadowOf(activity).getNextStartedActivity().getDataString());
        // The float hides five seconds after it was shown.
        play(5);
        assertFalse(presenter.floatWindow.showing);
    }

    @Test
    public void answer202ShowsLocalNoticesAtTheirSecondAndChecksAtZero() {
        signIn("u_local");
        play(60);
        answered(2);
        play(60);
        answered(3);
        // Checks come at 60 and 120 seconds; the local notice comes 20 seconds later, at 140.
        play(19);
        assertNull(presenter.floatWindow);
        play(1);
        assertTrue(presenter.floatWindow.showing);
        TextView tip = presenter.floatWindow.contentView.findViewById(R.id.tv_tip);
        assertEquals("1分钟后将退出游戏", tip.getText().toString());
        play(40);
        answered(4);
        // After the check at 180 seconds, the next check comes at 200 rather than 240 and sends
        // elapsed 200.
        play(19);
        assertEquals(4, checks().size());
        play(1);
        answered(5);
        assertEquals("200", lastCheck().get("elapsed"));
    }

    @Test
    public void answer203ShowsTheFinalDialogCountsDownAndChecksAgainAtZero() {
        signIn("u_over");
        assertTrue(showing(presenter.antiDialog));
        // The 203 answer shows the popup and stops the heartbeat timer.
        assertFalse(HeartbeatTimer.Holder.INSTANCE.running);
        assertEquals("今日游戏时间已用完", presenter.antiDialog.contentView.getText().toString());
        assertEquals("游戏将在0分10秒后关闭", presenter.antiDialog.countdownView.getText().toString());
        // The countdown starts at 10 seconds, so 3 seconds later it reads 7.
        play(3);
        assertEquals("游戏将在0分7秒后关闭", presenter.antiDialog.countdownView.getText().toString());
        play(6);
        // At 9 seconds there is still only the sign-in check. At 10, the check is sent again as a
        // first check, with elapsed 0 and no token, and the countdown restarts at 10.
        assertEquals(1, checks().size());
        play(1);
        answered(2);
        assertEquals("0", lastCheck().get("elapsed"));
        assertEquals("", lastCheck().get("token"));
        idle();
        assertEquals("游戏将在0分10秒后关闭", presenter.antiDialog.countdownView.getText().toString());
    }

    @Test
    public void failedCheckIsRetriedTwiceThenTheTipExitsTheGame() {
        signIn("u_flaky");
        play(60);
        waitFor(() -> showing(presenter.tipDialog));
        // The sign-in check, the failed beat at 60 seconds and two retries make 4 checks, and the
        // last one sends elapsed 0.
        assertEquals(4, checks().size());
        assertEquals("0", lastCheck().get("elapsed"));
        click(presenter.tipDialog, R.id.tv_confirm_button);
        assertEquals("2005:Exit Game", results.get(results.size() - 1));
        assertTrue(activity.isFinishing());
    }

    /**
     * Plays to the next beat and waits until its failed check has restarted the heartbeat.
     */
    void failedCheck(int n) {
        play(60);
        waitFor(() -> checks().size() == n && HeartbeatTimer.Holder.INSTANCE.elapsed == 0);
    }

    @Test
    public void failedCheckGoesOnWithoutThePlayTimeRuleAndShowsTheTipAtOnceWithoutIdCardStatus() {
        signIn("u_flaky");
        SdkManager.Holder.INSTANCE.fcm = 0;
        // With fcm 0, each failed beat sends a single check and shows no tip; the third check
        // still sends elapsed 120, so played time is kept across failures.
        failedCheck(2);
        failedCheck(3);
        assertEquals("120", lastCheck().get("elapsed"));
        assertNull(presenter.tipDialog);

        SdkManager.Holder.INSTANCE.fcm = 1;
        // With fcm 1 and no status stored under u_flaky, the next failed check shows the tip at
        // once, without retries, making 4 checks in all.
        activity.getSharedPreferences("hykb_login_sdk", 0).edit().remove("u_flaky").commit();
        play(60);
        waitFor(() -> showing(presenter.tipDialog));
        assertEquals(4, checks().size());
    }
}
