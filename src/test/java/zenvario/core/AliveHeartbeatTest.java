/*
 * Tests the alive heartbeat after sign-in. Each 60 seconds of play sends a checkAlive request to
 * /app/android/devsdk.php with the account's uid, type and token. An answer saying the session is
 * no longer alive shows the presenter's tip dialog, whose confirm reports exit, clears initialized
 * and finishes the activity. The uid chosen decides what the server answers.
 */
package zenvario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import app.sdk.core.common.R;
import d.g.a.http.SdkManager;
import org.junit.Test;

import sdk.testing.PlayTimeTestBase;

/**
 * Job 11: every 60 s the session is checked; one no longer alive gets the tip that exits.
 */
public class AliveHeartbeatTest extends PlayTimeTestBase {

    @Test
    public void sessionNoLongerAliveShowsTheTipThatExits() {
        signIn("u_elsewhere");
        play(59);
        // At 59 seconds no alive request has been sent; the next second crosses the 60-second
        // mark.
        assertEquals(0, server.received("/app/android/devsdk.php").size());
        play(1);
        waitFor(() -> showing(presenter.tipDialog));
        Map<String, String> alive = server.received("/app/android/devsdk.php").get(0);
        assertEquals("checkAlive", alive.get("a"));
        assertEquals("u_elsewhere", alive.get("uid"));
        assertEquals("2", alive.get("type"));
        assertEquals("tok_elsewhere", alive.get("user_token"));

        click(presenter.tipDialog, R.id.tv_confirm_button);
        assertEquals("2005:Exit Game", results.get(results.size() - 1));
        // Confirming the tip also clears the SDK's initialized flag.
        assertFalse(SdkManager.Holder.INSTANCE.initialized.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aliveSessionIsCheckedEveryMinuteWithoutTip() {
        signIn("u_adult");
        play(60);
        // The server records the request from another thread, so the count is polled; 120 seconds
        // of play give two requests.
        waitFor(() -> server.received("/app/android/devsdk.php").size() == 1);
        play(60);
        waitFor(() -> server.received("/app/android/devsdk.php").size() == 2);
        assertFalse(showing(presenter.tipDialog));
    }

    @Test
    public void sessionTheServerNoLongerKnowsShowsTheTip() {
        signIn("u_adult");
        // Overwriting the stored token after sign-in makes the next alive check send tok_old,
        // which the server does not accept for u_adult.
        storeSession("u_adult", "2", "tok_old");
        play(60);
        waitFor(() -> showing(presenter.tipDialog));
    }
}
