package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jsbridge.JsBridge;
import app.model.PayloadHolder;
import app.model.PayloadSource;
import app.sdk.core.common.R;
import d.g.a.http.ServiceConfig;
import d.g.a.login.LoginManager;
import standin.LocalHttps;
import standin.StandInServer;
import zenvario.core.HeartbeatTimer;

/**
 * Runs the example game against the stand-in server, playing the player and the login page:
 * mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void signInAndPlay() throws Exception {
        StandInServer server = StandInServer.start();
        LocalHttps.install();
        // Requests build their URL from this payload, as AntiTokenPresenter does, so it is set
        // before the activity is built and starts the sign-in.
        ServiceConfig.Holder.INSTANCE.serviceConfig = new PayloadSource() {
            @Override
            public PayloadHolder getPayload() {
                PayloadHolder holder = new PayloadHolder();
                holder.payload = server.baseUrl();
                return holder;
            }
        };
        Robolectric.buildActivity(GameActivity.class).setup();

        // the player reads the login policy and taps its button
        LoginManager manager = LoginManager.InstanceHolder.instance;
        until(() -> manager.policyDialog != null && manager.policyDialog.isAdded());
        manager.policyDialog.getView().findViewById(R.id.tv_knew).performClick();

        // the login page signs the player in and calls back through its JS interface object
        app.login.LoginManager platform = app.login.LoginManager.SingletonHolder.instance;
        until(() -> platform.webDialog != null && platform.webDialog.webView != null);
        JsBridge page = (JsBridge) shadowOf(platform.webDialog.webView).getJavascriptInterface("HykbJsInterface");
        // Calls the bridge as the page's script would, passing a user JSON and code 100, the code
        // that GameActivity's callback treats as signed in.
        page.onLoginCallback("{\"userId\":\"u_minor\",\"nick\":\"未成年玩家\",\"token\":\"tok_minor\",\"loginType\":\"2\"}", 100, "");

        // the play-time check runs once the player is in
        until(() -> HeartbeatTimer.Holder.INSTANCE.statusCode != 0);
        System.out.println("play-time check: " + HeartbeatTimer.Holder.INSTANCE.statusCode);
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, so a condition
     * gets roughly ten seconds plus the looper work before the test fails.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true on the last idle still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
