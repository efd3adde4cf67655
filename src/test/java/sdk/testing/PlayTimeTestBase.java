/*
 * Base for play-time tests. signIn stores a session and runs the game's login so that the stored
 * account is resumed, then waits for the first play-time check's answer. answered reads the
 * session id held by the presenter's view, which each answer sets as "session-uid-n". play moves
 * the main looper's clock forward, and checks and lastCheck read the /anti/check requests that the
 * server recorded.
 */
package sdk.testing;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import zenvario.core.AntiTokenController;
import zenvario.core.ZenvaRioPresenter;

/**
 * Play-time tests start from a signed-in player: the stored session is resumed silently (100)
 * and the first play-time check has been answered.
 */
public abstract class PlayTimeTestBase extends SdkTestBase {
    public final ZenvaRioPresenter presenter = ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE;
    public String uid;

    /**
     * Signs the account in (type 2, token tok_suffix) and waits for the first check's answer.
     */
    public void signIn(String uid) {
        this.uid = uid;
        // The token is "tok_" plus the uid after its first two characters, so "u_minor" gives
        // "tok_minor".
        storeSession(uid, "2", "tok_" + uid.substring(2));
        gameLogin("10001");
        answered(1);
    }

    /**
     * Waits until the n-th check of the account has been answered.
     */
    public void answered(int n) {
        // For uid "u_adult" and n = 2, this waits for "session-u_adult-2". It relies on uid having
        // been set by signIn or by the test.
        waitFor(() -> ("session-" + uid + "-" + n).equals(((AntiTokenController) presenter.view).sessionId));
    }

    /**
     * The player plays on for the given seconds.
     */
    public static void play(int seconds) {
        // Advancing the looper's clock runs every task due within that span, so timed beats fire
        // without real waiting.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    public static List<Map<String, String>> checks() {
        return server.received("/anti/check");
    }

    public static Map<String, String> lastCheck() {
        List<Map<String, String>> list = checks();
        // Throws if no check has been recorded yet, since list.get(-1) is out of range.
        return list.get(list.size() - 1);
    }
}
