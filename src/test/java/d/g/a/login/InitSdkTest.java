/*
 * Tests what LoginManager.initSdk does once the player taps the policy dialog's button. Each case
 * is picked by a game id that the server answers differently. Every test takes the same path:
 * gameLogin makes the game's call, waitFor runs the main looper until the policy dialog is shown,
 * and a click on tv_knew starts init. Outcomes are read from the shared singletons, from dialogs
 * found by fragment tag, from the server's recorded requests and from results, which the game's
 * callback fills as "code:message".
 */
package d.g.a.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.TipDialogFragment;
import app.login.LoginInitDialog;
import app.sdk.core.common.R;
import d.g.a.http.SdkManager;
import sdk.testing.SdkTestBase;

/**
 * Job 2: initSdk, from the policy dialog's button, takes one of its paths.
 */
public class InitSdkTest extends SdkTestBase {
    /**
     * Process-wide singletons that SdkTestBase resets before each test, so their dialog fields
     * start out null.
     */
    final LoginManager manager = LoginManager.InstanceHolder.instance;
    final app.login.LoginManager platform = app.login.LoginManager.SingletonHolder.instance;

    void tapPolicy(String gameId) {
        gameLogin(gameId);
        // The policy answer arrives from an HTTP pool thread, so the click must wait until the
        // dialog is added; before that, its view is null.
        waitFor(() -> showing(manager.policyDialog));
        click(manager.policyDialog, R.id.tv_knew);
    }

    @Test
    public void gameInfoOkInitialisesAndStartsPlatformSignIn() {
        tapPolicy("10001");
        waitFor(() -> showing(platform.webDialog));
        SdkManager sdk = SdkManager.Holder.INSTANCE;
        assertTrue(sdk.isInitialized());
        assertEquals("10001", sdk.appId);
        assertEquals("星际远征", sdk.gameName);
        // An empty results list shows that a successful init does not call the game's callback;
        // sign-in goes on in the platform web dialog instead.
        assertTrue(results.isEmpty());
    }

    @Test
    public void maintenanceShowsItsTextAndCancelReportsExit() {
        tapPolicy("10002");
        waitFor(() -> showing(dialog("LoginInitDialog")));
        LoginInitDialog maintenance = dialog("LoginInitDialog");
        TextView text = maintenance.getView().findViewById(R.id.tv_dialog_rich_content);
        assertEquals("《海岛物语》维护中，请稍后再来", text.getText().toString());
        click(maintenance, R.id.tv_cancel_button);
        // Cancel on the maintenance dialog reports 2005 and finishes the activity, and the SDK
        // stays uninitialised.
        assertEquals(List.of("2005:Exit Game"), results);
        assertTrue(activity.isFinishing());
        assertFalse(SdkManager.Holder.INSTANCE.isInitialized());
    }

    @Test
    public void initErrorIsReportedAndItsTipExits() {
        tapPolicy("10004");
        waitFor(() -> showing(dialog("GameLoginDialog")));
        assertEquals(List.of("1004:游戏初始化失败"), results);
        click(dialog("GameLoginDialog"), R.id.tv_confirm_button);
        // The init error is reported as soon as its tip appears, and the tip's confirm appends the
        // exit code, so both entries come in this order.
        assertEquals(List.of("1004:游戏初始化失败", "2005:Exit Game"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTipAndReportsNetworkError() {
        gameLogin("10001");
        waitFor(() -> showing(manager.policyDialog));
        // Going offline after the policy dialog is up but before the tap means only init sees no
        // network: the tip is shown without any waitFor, and no /game/init request is sent.
        offline();
        click(manager.policyDialog, R.id.tv_knew);
        TipDialogFragment tip = dialog("GameLoginDialog");
        assertTrue(showing(tip));
        assertEquals(List.of("2008:网络异常，请稍后再试"), results);
        assertTrue(server.received("/game/init").isEmpty());
    }

    @Test
    public void alreadyInitialisedReportsTheStoredUserOrStartsSignIn() {
        gameLogin("10001");
        waitFor(() -> showing(manager.policyDialog));
        // With initialized set by hand and a session stored, the tap skips the server: the stored
        // user is reported as 100 and the policy dialog closes.
        SdkManager.Holder.INSTANCE.initialized.set(true);
        storeSession("u_adult", "2", "tok_adult");
        click(manager.policyDialog, R.id.tv_knew);
        assertEquals(List.of("100:Login Success"), results);
        assertFalse(showing(manager.policyDialog));

        // With the stored user cleared, a direct initSdk call on an initialised SDK opens the
        // platform web dialog. It adds nothing to results, which keep their one 100 entry, and it
        // sends no init request.
        app.util.UserUtils.clearCurrentUser();
        manager.initSdk();
        assertTrue(showing(platform.webDialog));
        assertEquals(1, results.size());
        assertTrue(server.received("/game/init").isEmpty());
    }

    /**
     * An activity whose getAssets always throws, so reading the SDK's config file fails.
     */
    public static class NoAssets extends Activity {
        @Override
        public AssetManager getAssets() {
            throw new IllegalStateException("no assets");
        }
    }

    @Test
    public void noConfigFileShowsToast() {
        // Replacing activity before tapPolicy makes gameLogin hand this activity to the SDK; the
        // missing config shows a toast, and init is never sent.
        activity = Robolectric.buildActivity(NoAssets.class).setup().get();
        tapPolicy("10001");
        assertEquals("找不到该功能的配置文件，请查看SDK的接入文档", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/game/init").isEmpty());
    }
}
