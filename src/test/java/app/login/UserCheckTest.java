/*
 * Drives the user check through stored sessions and page logins whose users draw answers other
 * than success: a risk user clears the session and gets a limit dialog that exits, a warned user
 * gets a limit dialog whose cancel reopens the web login, and any other code is reported and
 * logged.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import app.sdk.core.common.R;
import app.util.UserUtils;
import sdk.testing.SdkTestBase;
import util.common.DensityUtils;

/**
 * Job 6: the user check's answers other than success (success: WebSignInTest) and the limit
 * dialog's buttons.
 */
public class UserCheckTest extends SdkTestBase {
    final LoginManager platform = LoginManager.SingletonHolder.instance;

    /**
     * Reads the text of a TextView inside the dialog's view by id.
     */
    static String text(LoginLimitDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void riskClearsTheUserAndItsLimitDialogExits() {
        storeSession("u_risk", "2", "tok_risk");
        gameLogin("10001");
        waitFor(() -> showing(platform.limitDialog));
        LoginLimitDialog limit = platform.limitDialog;
        assertEquals("账号风险账号存在风险，暂时无法登录", text(limit, R.id.tv_title));
        assertEquals("", UserUtils.getUserId());
        // Nothing reaches the game until the player acts on the limit dialog.
        assertTrue(results.isEmpty());

        click(limit, R.id.tv_confirm_button);
        assertEquals(List.of("2005:Exit Game"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warningDialogActionsSignInAgain() {
        LoginWebDialog web = openWebLogin("10001");
        pageLogin(web, "u_warned");
        waitFor(() -> showing(platform.limitDialog));
        LoginLimitDialog limit = platform.limitDialog;
        assertEquals("账号警告账号存在异常登录，请注意账号安全", text(limit, R.id.tv_title));

        // The page is closed first, so the cancel button must open the web dialog again.
        page(web).onLoginClose();
        idle();
        // Reset so the cancel click is not dropped as a quick repeat.
        DensityUtils.lastClickTime = 0;
        click(limit, R.id.tv_cancel_button);
        assertTrue(showing(web));
        // this sign-in passes its results through to the game, Back included
        web.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back reaches the game as code 2003 with an empty message.
        assertEquals(List.of("2003:"), results);
    }

    @Test
    public void otherCodesAreReportedAndLogged() {
        pageLogin(openWebLogin("10001"), "u_fail");
        waitFor(() -> !results.isEmpty() && !server.received("/sdkLog/").isEmpty());
        assertEquals(List.of("2010:login failed"), results);
        Map<String, String> log = server.received("/sdkLog/").get(0);
        assertEquals("用户校验", log.get("action"));
        assertEquals("2010", log.get("errorCode"));
        // The logged URL is the server's base URL followed by user/grant.
        assertEquals(server.baseUrl() + "user/grant", log.get("requestUrl"));
    }
}
