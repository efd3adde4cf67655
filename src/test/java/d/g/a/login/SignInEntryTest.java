package d.g.a.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

import app.sdk.core.common.R;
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
        waitFor(() -> server.received("/game/init").size() == 1);
        assertEquals("10001", server.received("/game/init").get(0).get("gameId"));
    }
}
