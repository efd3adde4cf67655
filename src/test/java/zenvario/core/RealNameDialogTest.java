/*
 * Opens the real-name page from the popup shown to an unverified account, then drives it through
 * its JavaScript interface and the Back key. A page result must close both the page and the popup,
 * and must trigger a check whose token is empty. A page close or Back must close only the page and
 * add a 2008 network error. Its check then carries the token the session already holds.
 */
package zenvario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;

import app.jsbridge.JsBridge;
import app.sdk.core.common.R;
import sdk.testing.PlayTimeTestBase;

/**
 * Job 10: the real-name web page opened from the popup, and what its result, close and Back do.
 */
public class RealNameDialogTest extends PlayTimeTestBase {

    /**
     * Plays 30 seconds, then taps the popup's real-name button; returns the page's JS interface.
     */
    JsBridge openPage() {
        // Sets the elapsed value to 30 seconds, which the checks sent after the page closes
        // report.
        play(30);
        click(presenter.antiDialog, R.id.tv_confirm_button);
        assertTrue(showing(presenter.realNameDialog));
        // Looks the interface up by the name it is registered under on the WebView; if that name
        // changes, the cast gives null and the callbacks fail.
        return (JsBridge) shadowOf(presenter.realNameDialog.webView).getJavascriptInterface("HykbJsInterface");
    }

    @Test
    public void pageResultClosesTheDialogsResetsTheSessionAndChecksAtOnce() {
        signIn("u_unverified");
        // Captured before the callback so the assertion can show that this dialog closed too, not
        // just the page.
        PopupDialog popup = presenter.antiDialog;
        openPage().onRealNameCallback(1, "认证成功");
        idle();
        assertFalse(showing(presenter.realNameDialog));
        assertFalse(showing(popup));
        answered(2);
        assertEquals("30", lastCheck().get("elapsed"));
        // An empty token shows the session was reset before this check was sent.
        assertEquals("", lastCheck().get("token"));
    }

    @Test
    public void pageCloseOrBackReportsANetworkErrorAndChecksAtTheCurrentSecond() {
        signIn("u_unverified");
        openPage().onRealNameClose(0, "");
        idle();
        assertFalse(showing(presenter.realNameDialog));
        answered(2);
        assertEquals("30", lastCheck().get("elapsed"));
        // Close keeps the session, so the token is still the one from the first check.
        assertEquals("session-u_unverified-1", lastCheck().get("token"));
        assertEquals("2008:网络异常，请稍后再试", results.get(results.size() - 1));

        // Opening again plays another 30 seconds, so the Back check reports 60 and carries the
        // token from the second check.
        openPage();
        // Back: one press, down then up, counts once
        presenter.realNameDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        presenter.realNameDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(showing(presenter.realNameDialog));
        answered(3);
        assertEquals("60", lastCheck().get("elapsed"));
        assertEquals("session-u_unverified-2", lastCheck().get("token"));
        // A total of 3, with the Back error at index 2, shows that the down and up events produced
        // a single result rather than two.
        assertEquals(3, results.size());
        assertEquals("2008:网络异常，请稍后再试", results.get(2));
    }
}
