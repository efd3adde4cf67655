/*
 * Exercises sign-in through the platform app's authorise activity: setup makes that activity
 * resolvable and gives the app a signature, tapPolicy clicks the policy dialog and takes the
 * started request, and answer delivers a result back to the activity. The tests check the
 * request's extras, a complete answer that triggers the user check, and incomplete, failed and
 * cancelled answers with their codes and logs.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.sdk.core.common.R;
import d.g.a.login.LoginManager;
import sdk.testing.SdkTestBase;
import util.common.DensityUtils;

/**
 * Job 5: with the platform app installed, its authorise activity signs the player in.
 */
public class PlatformAppSignInTest extends SdkTestBase {

    @Before
    public void installPlatformApp() {
        // Registering the activity makes the platform app look installed, so sign-in goes to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"));
        // Gives the app package a signature; the first test checks that the request's sign_info is
        // 32 characters long.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    /**
     * The policy dialog's button, then the authorise activity's request as the platform app gets it.
     */
    ShadowActivity.IntentForResult tapPolicy() {
        LoginManager manager = LoginManager.InstanceHolder.instance;
        waitFor(() -> showing(manager.policyDialog));
        // Clears the last click time so the button's click is not dropped as a quick repeat of an
        // earlier tap.
        DensityUtils.lastClickTime = 0;
        click(manager.policyDialog, R.id.tv_knew);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    void answer(ShadowActivity.IntentForResult request, int code, String... extras) {
        Intent data = new Intent();
        // Extras come as key, value pairs; with an odd count the last key is ignored.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(activity).receiveResult(request.intent, code, data);
        idle();
    }

    @Test
    public void authoriseResultRunsTheUserCheck() {
        gameLogin("10001");
        ShadowActivity.IntentForResult request = tapPolicy();
        Intent intent = request.intent;
        assertEquals("com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity", intent.getComponent().getClassName());
        assertEquals("10001", intent.getStringExtra("app_id"));
        assertEquals("星际远征", intent.getStringExtra("app_name"));
        assertEquals("icon_10001", intent.getStringExtra("app_icon"));
        assertEquals(32, intent.getStringExtra("sign_info").length());

        answer(request, 100, "user_info_sdk_id", "u_adult", "user_info_sdk_token", "tok_adult",
                "user_info_sdk_type", "2", "user_info_sdk_nick", "成年玩家");
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("100:login success"), results);
        // The grant request's KBU joins id, type and token with bars, in that order, not the order
        // the extras were given.
        assertEquals("u_adult|2|tok_adult", server.received("/user/grant").get(0).get("KBU"));
    }

    @Test
    public void incompleteFailedAndCancelledResults() {
        gameLogin("10001");
        // Without a token the answer counts as incomplete: code 2004 and one log report.
        answer(tapPolicy(), 100, "user_info_sdk_id", "u_adult", "user_info_sdk_type", "2");
        assertEquals(List.of("2004:login failed"), results);
        waitFor(() -> server.received("/sdkLog/").size() == 1);
        assertEquals("2004", server.received("/sdkLog/").get(0).get("errorCode"));

        // Clears the reporter's throttle times so the next failure's log is sent within 3 seconds
        // of the first.
        app.report.SdkLogReporter.lastSentTimes.clear();
        answer(tapPolicy(), 2002, "user_info_sdk_failmsg", "账号已冻结");
        assertEquals("2002:login failed", results.get(1));
        waitFor(() -> server.received("/sdkLog/").size() == 2);
        assertEquals("2002", server.received("/sdkLog/").get(1).get("errorCode"));
        assertEquals("账号已冻结", server.received("/sdkLog/").get(1).get("errorMsg"));

        // Result code 0 with no extras is a cancel: 2001 and no grant request.
        answer(tapPolicy(), 0);
        assertEquals("2001:login failed", results.get(results.size() - 1));
        assertTrue(server.received("/user/grant").isEmpty());
    }
}
