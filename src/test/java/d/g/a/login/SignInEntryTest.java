/*
 * Tests the first step of the game's login call: LoginManager.login sends the login-policy request
 * for the game id. Depending on the answer, it shows the policy dialog, a config-error dialog
 * found by tag, or the error tip. Each test starts with gameLogin and waits on the main looper for
 * the dialog that the answer should bring up, then taps its button.
 */
package d.g.a.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import app.dialog.TipDialogFragment;
import app.sdk.core.common.R;
import app.util.UserUtils;
import platform.HykbPlatform;
import sdk.testing.SdkTestBase;

/**
 * Job 1: the game's call sends the login-policy request and acts on its answer.
 */
public class SignInEntryTest extends SdkTestBase {

    @Test
    public void policyDialogShowsTextAndItsButtonRunsInit() {
        gameLogin("10001");
        LoginManager manager = LoginManager.InstanceHolder.instance;
        waitFor(() -> showing(manager.policyDialog));
        TextView title = manager.policyDialog.getView().findViewById(R.id.tv_policy_title);
        assertEquals("《星际远征》需要登录并完成实名认证后才能游戏", title.getText().toString());

        click(manager.policyDialog, R.id.tv_knew);
        // The tap sends the init request off the main thread, so the test waits until the server
        // has recorded exactly one before reading its gameId.
        waitFor(() -> server.received("/game/init").size() == 1);
        assertEquals("10001", server.received("/game/init").get(0).get("gameId"));
    }

    @Test
    public void unknownGameShowsConfigErrorWhoseConfirmExits() {
        gameLogin("99999");
        waitFor(() -> showing(dialog("com.fcm.sdk:config.error")));
        // The config-error dialog's confirm finishes the activity without calling the game's
        // callback, so results stays empty.
        click(dialog("com.fcm.sdk:config.error"), R.id.cfm_button);
        assertTrue(activity.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void otherPolicyErrorShowsTipWhoseConfirmReportsExit() {
        gameLogin("10003");
        LoginManager manager = LoginManager.InstanceHolder.instance;
        waitFor(() -> showing(manager.errorDialog));
        TipDialogFragment tip = manager.errorDialog;
        click(tip, R.id.tv_confirm_button);
        assertEquals(List.of("2005:Exit Game"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedLoginOutsideItsWindowOrOfAgeThreeStillShowsPolicy() {
        LoginManager manager = LoginManager.InstanceHolder.instance;
        storeSession("u_minor", "2", "tok_minor");
        // An int stored under the account's key in HykbPlatform's prefs; with 3, the cached
        // sign-in still leads to the policy dialog and the stored user id is kept.
        HykbPlatform.prefs(activity).edit().putInt("u_minor", 3).commit();
        gameLogin("10001");
        waitFor(() -> showing(manager.policyDialog));
        assertEquals("u_minor", UserUtils.getUserId());
        Fragment first = manager.policyDialog;

        // signed in 8 days ago, the policy is valid for 7: the stored sign-in is reset
        HykbPlatform.prefs(activity).edit().putInt("u_minor", 0).commit();
        // Login time is kept in epoch seconds, so 8 * 86400 seconds back is 8 days ago.
        HykbPlatform.saveLoginTime(activity, System.currentTimeMillis() / 1000 - 8 * 86400);
        gameLogin("10001");
        // The second login builds a new policy dialog, so the test waits until the field no longer
        // holds the first one.
        waitFor(() -> manager.policyDialog != first);
        assertEquals("", UserUtils.getUserId());
        // Reading 0 rather than the -1 default shows that the timestamp was written back as zero,
        // not removed.
        assertEquals(0, activity.getSharedPreferences("hykb_login_sdk", Context.MODE_PRIVATE).getLong("timestamp", -1));
        // Neither round sends an init request, because the policy button is never tapped.
        assertFalse(server.requests.stream().anyMatch(r -> r.get("path").equals("/game/init")));
    }
}
