/*
 * Base for all SDK tests, run under Robolectric. Before each test, startSdk starts the server,
 * points ServiceConfig at its base URL, builds a fresh activity and puts the fields of every SDK
 * singleton back to their starting values. The helpers then drive the SDK as a game and a player
 * would. gameLogin makes the login call and records what the callback receives. storeSession
 * writes a signed-in account into the platform's storage. waitFor and idle run the main looper.
 * dialog, showing and click find and operate dialog fragments, and page and pageLogin act for the
 * login web page.
 */
package sdk.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.WebDialogFragment;
import app.jsbridge.JsBridge;
import app.login.LoginWebDialog;
import app.model.PayloadHolder;
import app.model.PayloadSource;
import app.report.SdkLogReporter;
import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import d.g.a.login.LoginManager;
import d.g.a.login.SdkConfig;
import app.sdk.core.common.R;
import platform.HykbPlatform;
import standin.LocalHttps;
import standin.StandInServer;
import util.common.DensityUtils;
import zenvario.core.CountdownTimer;
import zenvario.core.HeartbeatScheduler;
import zenvario.core.HeartbeatTimer;
import zenvario.core.ZenvaRioPresenter;

/**
 * Runs the SDK against the stand-in server, with the SDK's singletons put back to a fresh start
 * before each test, as a newly started game would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so that static helpers such as pageLogin and PlayTimeTestBase.checks can read it.
     */
    public static StandInServer server;
    public Activity activity;
    // what the game's callback received, as "code:message"
    public final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        server = StandInServer.start();
        server.reset();
        LocalHttps.install();
        // The SDK takes its service address from this payload, so all of its requests go to this
        // server.
        ServiceConfig.Holder.INSTANCE.serviceConfig = new PayloadSource() {
            @Override
            public PayloadHolder getPayload() {
                PayloadHolder holder = new PayloadHolder();
                holder.payload = server.baseUrl();
                return holder;
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager sdk = SdkManager.Holder.INSTANCE;
        sdk.init(activity);
        // These resets come after init, so any value that init leaves in these fields is
        // overwritten.
        sdk.initialized.set(false);
        sdk.gameRunning.set(false);
        sdk.appId = null;
        sdk.userId = null;
        sdk.deviceId = null;
        sdk.fcm = 0;
        LoginManager manager = LoginManager.InstanceHolder.instance;
        manager.policyDialog = null;
        manager.errorDialog = null;
        manager.policy = null;
        app.login.LoginManager platform = app.login.LoginManager.SingletonHolder.instance;
        platform.webDialog = null;
        platform.limitDialog = null;
        HykbPlatform.platformListener = null;
        HykbPlatform.loginResultHandler = null;
        DensityUtils.lastClickTime = 0;
        SdkLogReporter.lastSentTimes.clear();
        ZenvaRioPresenter anti = ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE;
        anti.activity = null;
        anti.antiDialog = null;
        anti.realNameDialog = null;
        anti.floatWindow = null;
        anti.tipDialog = null;
        anti.currentState = null;
        anti.listener = null;
        anti.gameCallback = null;
        anti.retryCount = 0;
        anti.view.onFinished();
        HeartbeatTimer timer = HeartbeatTimer.Holder.INSTANCE;
        timer.stop();
        timer.paused = false;
        timer.currentSecond = 0;
        timer.countdown = 0;
        timer.localPopConfigs.clear();
        CountdownTimer.Holder.INSTANCE.stop();
        HeartbeatScheduler scheduler = HeartbeatScheduler.HeartbeatSchedulerHolder.INSTANCE;
        // Removing the pending heartbeatTask keeps a beat scheduled in an earlier test from
        // running on this test's looper.
        scheduler.handler.removeCallbacks(scheduler.heartbeatTask);
        scheduler.active = false;
    }

    public static SdkConfig config(String gameId) {
        SdkConfig.ConfigData data = new SdkConfig.ConfigData();
        // The game id is carried in ConfigData.channel; the server's answer differs by this value,
        // for example 10001 versus 99999.
        data.channel = gameId;
        return new SdkConfig(data);
    }

    /**
     * The game's call, with a callback that records what it receives.
     */
    public void gameLogin(String gameId) {
        // Each callback call is stored as "code:message"; code 100 with "Login Success" gives
        // "100:Login Success".
        LoginManager.InstanceHolder.instance.login(activity, config(gameId), (code, message) -> results.add(code + ":" + message));
    }

    /**
     * A stored session of the account, signed in now.
     */
    public void storeSession(String uid, String type, String token) {
        // The session is stored as "uid|type|token" through HykbPlatform.encrypt; for ("u_minor",
        // "2", "tok_minor"), the first check later sends "u_minor|2|tok_minor" as KBU.
        HykbPlatform.saveLoginToken(activity, HykbPlatform.encrypt(uid + "|" + type + "|" + token));
        // One second in the past, in epoch seconds, so the session counts as freshly signed in.
        HykbPlatform.saveLoginTime(activity, System.currentTimeMillis() / 1000 - 1);
        HykbPlatform.saveNick(activity, "nick_" + uid);
    }

    /**
     * Runs the main looper until the condition holds; HTTP answers arrive from pool threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall time, and fail throws an AssertionError that ends the
        // loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each test of the condition runs whatever pool threads have posted to
            // the main looper since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep lets pool threads make progress before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The game's call, then the player's tap on the policy dialog; returns the web login dialog.
     */
    public LoginWebDialog openWebLogin(String gameId) {
        gameLogin(gameId);
        LoginManager manager = LoginManager.InstanceHolder.instance;
        waitFor(() -> showing(manager.policyDialog));
        click(manager.policyDialog, R.id.tv_knew);
        waitFor(() -> showing(app.login.LoginManager.SingletonHolder.instance.webDialog));
        return app.login.LoginManager.SingletonHolder.instance.webDialog;
    }

    /**
     * The page's JS interface object that the dialog's web view holds.
     */
    public static JsBridge page(WebDialogFragment dialog) {
        // The web view holds the bridge under "HykbJsInterface"; calling its methods acts as the
        // page would.
        return (JsBridge) shadowOf(dialog.webView).getJavascriptInterface("HykbJsInterface");
    }

    /**
     * The login page reports the account of the data file as signed in.
     */
    public static void pageLogin(WebDialogFragment dialog, String uid) {
        // server.accounts maps a uid to an array whose entries 2, 3 and 4 are the login type,
        // token and nick put into the JSON; 100 is the code passed with it.
        String[] account = server.accounts.get(uid);
        page(dialog).onLoginCallback("{\"userId\":\"" + uid + "\",\"nick\":\"" + account[4] + "\",\"token\":\"" + account[3]
                + "\",\"loginType\":\"" + account[2] + "\"}", 100, "");
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T dialog(String tag) {
        // Idling first commits pending fragment transactions before the lookup; the cast is
        // unchecked.
        idle();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public void offline() {
        // A null active network makes the SDK's connectivity check see no network.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean showing(Fragment fragment) {
        idle();
        // A null fragment counts as not showing, so a test can poll a dialog field before the
        // field is set.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    public static void click(Fragment fragment, int id) {
        // Throws if the fragment has no view or the id is not in it; the idle after the click runs
        // whatever the click posted.
        View view = fragment.getView().findViewById(id);
        view.performClick();
        idle();
    }
}
