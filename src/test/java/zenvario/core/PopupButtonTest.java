/*
 * Tests the buttons of the PopupDialog that ZenvaRioPresenter shows after sign-in: exit,
 * acknowledge, real-name verification, the rules link and account switch. Each test signs in an
 * account whose check answer brings up a popup with the buttons under test, then taps them. It
 * then checks the game's callback results, the activity, the intents started and the checks that
 * follow.
 */
package zenvario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.jsbridge.JsBridge;
import app.login.LoginWebDialog;
import app.sdk.core.common.R;
import d.g.a.http.SdkManager;
import sdk.testing.PlayTimeTestBase;

/**
 * Job 9: the buttons of the play-time popup.
 */
public class PopupButtonTest extends PlayTimeTestBase {

    @Test
    public void exitGameTellsTheGameAndFinishes() {
        signIn("u_over");
        // On u_over's popup, the confirm button exits the game.
        click(presenter.antiDialog, R.id.tv_confirm_button);
        assertFalse(showing(presenter.antiDialog));
        assertEquals("2005:Exit Game", results.get(results.size() - 1));
        // Exiting also clears the SDK's gameRunning flag.
        assertFalse(SdkManager.Holder.INSTANCE.gameRunning.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPopupShowsTheFloatAndReportsANetworkError() {
        signIn("u_warn_time");
        assertTrue(showing(presenter.antiDialog));
        assertNull(presenter.floatWindow);
        // u_warn_time's popup confirm only acknowledges; the float is not shown until the popup
        // closes.
        assertEquals("知道了", presenter.antiDialog.confirmButton.getText().toString());
        assertEquals("未成年人每日游戏时间受限", presenter.antiDialog.tipsView.getText().toString());
        click(presenter.antiDialog, R.id.tv_confirm_button);
        assertFalse(showing(presenter.antiDialog));
        assertTrue(presenter.floatWindow.showing);
        TextView tip = presenter.floatWindow.contentView.findViewById(R.id.tv_tip);
        assertEquals("剩余游戏时间8分钟", tip.getText().toString());
        // Closing the popup also reports 2008 to the game's callback.
        assertEquals("2008:网络异常，请稍后再试", results.get(results.size() - 1));
    }

    @Test
    public void realNameButtonOpensTheWebPageOrThePlatformAppOrNothingWhenVerified() {
        signIn("u_unverified");
        assertEquals("实名认证", presenter.antiDialog.confirmButton.getText().toString());
        assertEquals("退出游戏", presenter.antiDialog.cancelButton.getText().toString());
        click(presenter.antiDialog, R.id.tv_confirm_button);
        assertTrue(showing(presenter.realNameDialog));
        // Without the platform app's id card activity, the confirm button opens realNameDialog on
        // a web page whose URL carries the account's uid, type and token.
        assertTrue(presenter.realNameDialog.webView.getUrl().contains("&uid=u_unverified&type=2&token=tok_unverified&"));
        presenter.realNameDialog.dismiss();

        // Once the platform's id card activity is registered, the same button starts it for result
        // instead, with request code 1002 and the uid as an extra.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.idcard.IdCardActivity"));
        click(presenter.antiDialog, R.id.tv_confirm_button);
        assertFalse(showing(presenter.realNameDialog));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals("com.xmcy.hykb.app.ui.idcard.IdCardActivity", started.intent.getComponent().getClassName());
        assertEquals("u_unverified", started.intent.getStringExtra("uid"));
        // the platform app answers: failed, then verified
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("status", false).putExtra("msg", "认证失败"));
        // A failed result shows the returned message as a toast and keeps the popup open.
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(presenter.antiDialog));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("status", true));
        // A successful result closes the popup and sends a new check whose empty token shows the
        // checks started over.
        assertFalse(showing(presenter.antiDialog));
        answered(2);
        assertEquals("", lastCheck().get("token"));

        shadowOf(activity).clearNextStartedActivities();
        // Storing 1 under the account's key in hykb_login_sdk counts as verified, so the button
        // starts nothing and the popup stays open.
        activity.getSharedPreferences("hykb_login_sdk", 0).edit().putInt("u_unverified", 1).commit();
        click(presenter.antiDialog, R.id.tv_confirm_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(showing(presenter.antiDialog));
    }

    @Test
    public void linkOpensTheBrowser() {
        signIn("u_warn_time");
        TextView link = presenter.antiDialog.linkView;
        assertEquals("防沉迷规则", link.getText().toString());
        // The rules link starts an ACTION_VIEW intent on the rules address.
        link.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.gameportal.example/anti/rules", intent.getDataString());
    }

    @Test
    public void switchAccountSignsInAnotherPlayerWhoseChecksStartAfresh() {
        signIn("u_warn_time");
        PopupDialog popup = presenter.antiDialog;
        // Thirty seconds are played before the switch, yet the new account's first check still
        // sends elapsed 0.
        play(30);
        View button = popup.actionButton;
        assertEquals("切换账号", ((TextView) button).getText().toString());
        button.performClick();
        LoginWebDialog page = app.login.LoginManager.SingletonHolder.instance.webDialog;
        assertTrue(showing(page));
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("HykbJsInterface")).onLoginCallback(
                "{\"userId\":\"u_adult\",\"nick\":\"n\",\"token\":\"tok_adult\",\"loginType\":\"2\"}", 100, "");
        // The page's callback signs in u_adult with code 100; uid is set here so that answered
        // waits for u_adult's first answer.
        uid = "u_adult";
        answered(1);
        assertEquals("100:Login Success", results.get(results.size() - 1));
        assertEquals("0", lastCheck().get("elapsed"));
        assertEquals("u_adult|2|tok_adult", lastCheck().get("KBU"));
        // The old account's popup is gone once the new account is signed in.
        assertFalse(showing(popup));
    }
}
