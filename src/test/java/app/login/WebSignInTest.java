/*
 * Covers the web login dialog: the query its page is loaded with, a page login that runs the user
 * check and stores the session, page errors and close, a success without the needed keys, and the
 * dialog surviving an activity rotation.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.util.UserUtils;
import d.g.a.login.LoginManager;
import platform.HykbPlatform;
import sdk.testing.SdkTestBase;

/**
 * Job 4: the web login dialog and its page's callbacks (Back: UserCheckTest).
 */
public class WebSignInTest extends SdkTestBase {

    @Test
    @Config(qualifiers = "land")
    public void pageLoginRunsTheUserCheckAndReportsSuccess() {
        LoginWebDialog web = openWebLogin("10001");
        Uri url = Uri.parse(shadowOf(web.webView).getLastLoadedUrl());
        // Under the land qualifier the orientaion parameter carries ORIENTATION_LANDSCAPE as a
        // number.
        assertEquals(String.valueOf(Configuration.ORIENTATION_LANDSCAPE), url.getQueryParameter("orientaion"));
        assertEquals("10001", url.getQueryParameter("gid"));
        assertEquals("1.1.0.0", url.getQueryParameter("version"));

        // Taken in seconds so it can be compared with the stored login timestamp.
        long before = System.currentTimeMillis() / 1000;
        pageLogin(web, "u_adult");
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("100:login success"), results);
        assertFalse(showing(web));
        assertFalse(showing(LoginManager.InstanceHolder.instance.policyDialog));
        // the user check stores nick, session and login time
        assertEquals("成年玩家", UserUtils.getUserNick());
        assertEquals("u_adult|2|tok_adult", UserUtils.getUserState());
        assertTrue(HykbPlatform.prefs(activity).getLong("timestamp", 0) >= before);
        // The presenter holds the token the check returned for this user.
        assertEquals("access-u_adult", ((CheckUserPresenter) app.login.LoginManager.SingletonHolder.instance.presenter).token);
    }

    @Test
    public void pageErrorIsReportedAndCloseReturnsToThePolicy() {
        // A stale stored session makes the server refuse the check, which brings up the web dialog
        // for a fresh page login.
        storeSession("u_adult", "2", "tok_stale");
        gameLogin("10001");
        waitFor(() -> showing(app.login.LoginManager.SingletonHolder.instance.webDialog));
        LoginWebDialog web = app.login.LoginManager.SingletonHolder.instance.webDialog;
        page(web).onLoginCallback("", 2001, "cancel");
        idle();
        assertEquals(List.of("2001:login failed"), results);
        // An error callback reports the failure but leaves the dialog open.
        assertTrue(showing(web));

        // the close reports 2003, which brings the policy dialog back
        page(web).onLoginClose();
        assertFalse(showing(web));
        assertTrue(showing(LoginManager.InstanceHolder.instance.policyDialog));
        // The close's 2003 is not passed to the game; only the policy dialog reacts.
        assertEquals(1, results.size());

        // a page success without all four keys is a data error
        page(web).onLoginCallback("{\"userId\":\"u_adult\"}", 100, "");
        idle();
        // Only userId was present, so the result becomes 1009.
        assertEquals(List.of("2001:login failed", "1009:login failed"), results);
    }

    @Test
    public void theLoginPageOutlivesARotation() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        openWebLogin("10001");
        // recreate destroys and rebuilds the activity; the dialog is then found by its fragment
        // tag in the new one.
        game.recreate();
        assertTrue(showing(game.get().getFragmentManager().findFragmentByTag("LoginWebDialog")));
    }
}
