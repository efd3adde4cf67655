/*
 * Signs in a minor and feeds the presenter hand-built popup lists to check which surface each list
 * opens: the antiDialog, the float window, or nothing. Only a one-item list of type 2 opens the
 * float window. Only a two-item list holding a type-1 item opens the dialog; lists of three, or
 * two type-2 items, open nothing. The second test changes the shown item's fields in place and
 * calls bindCountdown again, tracing how the countdown line fills %min% and %sec%, keeps the raw
 * text when the format is empty, and hides when the text is null or empty.
 */
package zenvario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import sdk.testing.PlayTimeTestBase;

/**
 * The rules under the popups: which list shows what, and the countdown text.
 */
public class PopupRulesTest extends PlayTimeTestBase {

    /**
     * Sets only type and content, so each test varies just those two fields and assigns any
     * countdown fields itself.
     */
    static PopupItem item(int type, String content) {
        PopupItem item = new PopupItem();
        item.type = type;
        item.content = content;
        return item;
    }

    @Test
    public void onlyListsOfOneOrTwoItemsShowAndTwoNeedADialogItem() {
        signIn("u_minor");
        // Two type-2 items with no type-1 item must open nothing.
        presenter.handleHeartbeatList(Arrays.asList(item(2, "a"), item(2, "b")));
        // Three items open nothing even with a type-1 item first; both calls come before idle(),
        // so the null checks below cover both lists.
        presenter.handleHeartbeatList(Arrays.asList(item(1, "a"), item(2, "b"), item(2, "c")));
        idle();
        assertNull(presenter.antiDialog);
        assertNull(presenter.floatWindow);

        PopupItem notice = item(2, "b");
        // The type-1 item is second in the list yet still supplies the dialog text, while the
        // type-2 item is the one kept as popupInfo, so the roles come from type, not position.
        presenter.handleHeartbeatList(Arrays.asList(notice, item(1, "a")));
        idle();
        assertTrue(showing(presenter.antiDialog));
        assertNull(presenter.floatWindow);
        assertEquals("a", presenter.antiDialog.contentView.getText().toString());
        assertSame(notice, presenter.antiDialog.popupInfo);

        presenter.dismissAntiDialog();
        // These checks come without idle(), so the float window must already be showing when
        // handleHeartbeatList returns, with the dismissed dialog left closed.
        presenter.handleHeartbeatList(Arrays.asList(item(2, "c")));
        assertFalse(showing(presenter.antiDialog));
        assertTrue(presenter.floatWindow.showing);
    }

    @Test
    public void countdownTextFillsMinutesAndSecondsOrShowsTheTextOrHides() {
        signIn("u_minor");
        PopupItem last = item(1, "a");
        // 125 seconds traces to 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, giving 2分5秒 in
        // place of %before_start%.
        last.beforeStart = 125;
        last.beforeStartText = "游戏将在%before_start%后关闭";
        last.beforeStartFormat = "%min%分%sec%秒";
        presenter.handleHeartbeatList(Arrays.asList(last));
        idle();
        assertTrue(showing(presenter.antiDialog));
        PopupDialog dialog = presenter.antiDialog;
        assertEquals("游戏将在2分5秒后关闭", dialog.countdownView.getText().toString());
        last.beforeStart = 60;
        // The dialog renders from this same item object, so changing its fields and rebinding is
        // enough; no new heartbeat is needed.
        dialog.bindCountdown();
        assertEquals("游戏将在1分0秒后关闭", dialog.countdownView.getText().toString());
        // 60 gives 1分0秒 and 59 gives 0分59秒: minutes are floored, and zeros are written unpadded.
        last.beforeStart = 59;
        dialog.bindCountdown();
        assertEquals("游戏将在0分59秒后关闭", dialog.countdownView.getText().toString());
        last.beforeStartText = null;
        dialog.bindCountdown();
        assertEquals(View.GONE, dialog.countdownView.getVisibility());
        // Restores the text so the next step tests only the empty format.
        last.beforeStartText = "游戏将在%before_start%后关闭";

        last.beforeStartFormat = "";
        dialog.bindCountdown();
        assertEquals("游戏将在%before_start%后关闭", dialog.countdownView.getText().toString());
        // The view is visible again after being hidden, so each bind must set visibility, not only
        // hide.
        assertEquals(View.VISIBLE, dialog.countdownView.getVisibility());
        last.beforeStartText = "";
        dialog.bindCountdown();
        assertEquals(View.GONE, dialog.countdownView.getVisibility());
    }
}
