/*
 * Starts the game login with a stored session and checks both server answers: an accepted token
 * reports success with no dialog created, a refused one clears the stored user and opens the web
 * login without reporting anything.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import app.util.UserUtils;
import d.g.a.login.LoginManager;
import sdk.testing.SdkTestBase;

/**
 * Job 3: after init, a stored session still valid for the game is checked without any screen.
 */
public class SessionResumeTest extends SdkTestBase {

    @Test
    public void validStoredSessionIsCheckedSilentlyAndReported() {
        storeSession("u_adult", "2", "tok_adult");
        gameLogin("10001");
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("100:Login Success"), results);
        assertEquals("u_adult|2|tok_adult", server.received("/user/grant").get(0).get("KBU"));
        // Both dialog fields stay null, showing no sign-in screen was ever built.
        assertNull(LoginManager.InstanceHolder.instance.policyDialog);
        assertNull(app.login.LoginManager.SingletonHolder.instance.webDialog);
    }

    @Test
    public void storedSessionTheServerRefusesIsClearedAndSignInStarts() {
        storeSession("u_adult", "2", "tok_stale");
        gameLogin("10001");
        waitFor(() -> showing(app.login.LoginManager.SingletonHolder.instance.webDialog));
        // An empty user id means the stored session was cleared.
        assertEquals("", UserUtils.getUserId());
        assertTrue(results.isEmpty());
    }
}
