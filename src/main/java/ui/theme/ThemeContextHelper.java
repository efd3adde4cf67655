/*
 * Wraps a context so that a view's theme overlay and theme attributes take effect when it
 * inflates. It reads the overlay from the attributes and default style, builds a
 * ContextThemeWrapper on it, then lays the view's own theme over that wrapper.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.kwad.sdk.R;

public class ThemeContextHelper {
    public static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };

    public static final int[] wrapperAttrs = { R.attr.themeOverlay };

    /**
     * The context comes back unchanged when no overlay is set, or when it already is a
     * ContextThemeWrapper with that same overlay id.
     */
    @NonNull
    public static Context wrapContext(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray wrapperA = context.obtainStyledAttributes(attrs, ThemeContextHelper.wrapperAttrs, defStyleAttr, defStyleRes);
        int themeId = wrapperA.getResourceId(0, 0);
        wrapperA.recycle();
        if (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != themeId) {
            if (themeId != 0) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeId);
                // the theme overlay is read from the original context, not from the wrapper
                TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
                // themeId is reused here: the android theme wins, and only when it is absent does
                // the second theme attribute apply; e.g. none set plus an app theme X gives X.
                themeId = ta.getResourceId(0, 0);
                int appTheme = ta.getResourceId(1, 0);
                ta.recycle();
                if (themeId == 0) {
                    themeId = appTheme;
                }
                if (themeId != 0) {
                    // Passing true forces the style's values over those the overlay already set.
                    wrapper.getTheme().applyStyle(themeId, true);
                }
                return wrapper;
            }
        }
        return context;
    }
}
