/*
 * Calls platform sign-in under each failing precondition and checks the code each guard reports:
 * no activity first, then an uninitialised SDK, then no network, with an initialised SDK finally
 * opening the web dialog.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import app.result.ApiError;
import app.sdk.core.common.R;
import d.g.a.http.SdkManager;
import sdk.testing.SdkTestBase;
import util.common.DensityUtils;

/**
 * Job 7: the guards of platform sign-in, in their order.
 */
public class SignInGuardsTest extends SdkTestBase {
    final LoginManager platform = LoginManager.SingletonHolder.instance;

    /**
     * Records each outcome as code:message in the shared results list.
     */
    final LoginResultListener listener = new LoginResultListener() {
        @Override
        public void onLoginSuccess(int code, String msg) {
            results.add(code + ":" + msg);
        }

        @Override
        public void onLoginFailure(ApiError error) {
            results.add(error.code + ":" + error.message);
        }
    };

    @Test
    public void guardsStopSignInInTheirOrder() {
        platform.startLogin(null, listener);
        assertEquals(List.of("-1000:登录需要游戏的Activity"), results);

        // not initialised: a fast second tap is ignored
        platform.startLogin(activity, listener);
        platform.startLogin(activity, listener);
        assertEquals("-2:SDK未初始化，请稍后再试", results.get(1));
        // Two results, not three: the second uninitialised tap came too soon after the first and
        // reported nothing.
        assertEquals(2, results.size());

        SdkManager.Holder.INSTANCE.initialized.set(true);
        // Reset so this tap is not treated as a repeat of the previous one.
        DensityUtils.lastClickTime = 0;
        platform.startLogin(activity, listener);
        assertTrue(showing(platform.webDialog));
        assertEquals(2, results.size());
    }

    @Test
    public void noNetworkShowsTipWhoseCancelExits() {
        offline();
        platform.startLogin(activity, listener);
        assertEquals(List.of("1009:网络不可用，请检查网络设置"), results);
        assertNull(platform.webDialog);
        click(dialog("GameLoginDialog"), R.id.tv_cancel_button);
        // Cancelling the no-network tip reports 2005 and finishes the game activity.
        assertEquals("2005:网络异常，请稍后再试", results.get(1));
        assertTrue(activity.isFinishing());
    }
}
