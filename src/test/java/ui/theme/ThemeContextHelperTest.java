/*
 * Checks ThemeContextHelper.wrapContext with attribute sets built by Robolectric. A themeOverlay
 * attribute that names a style gives a ContextThemeWrapper using that style, wrapping that wrapper
 * again with the same overlay returns it unchanged, and an empty set returns the given context
 * itself.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.kwad.sdk.R;

/**
 * Job 16: a theme overlay attribute wraps the context in that theme; without one, or when the
 * context already has it, the same context comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeContextHelperTest {

    @Test
    public void overlayAttributeWrapsTheContextInItsTheme() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet overlay = Robolectric.buildAttributeSet().addAttribute(R.attr.themeOverlay, "@style/Dialog").build();
        // Both trailing int arguments are 0 in every call here.
        Context wrapped = ThemeContextHelper.wrapContext(context, overlay, 0, 0);
        assertEquals(R.style.Dialog, ((ContextThemeWrapper) wrapped).getThemeResId());
        // assertSame checks identity, so wrapping a second time in a new wrapper would fail even
        // if the theme were the same.
        assertSame(wrapped, ThemeContextHelper.wrapContext(wrapped, overlay, 0, 0));
        assertSame(context, ThemeContextHelper.wrapContext(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
