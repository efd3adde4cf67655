package sdk.testing;

import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view keeps its background colour without painting it; a device paints it, so
 * the SDK's web dialogs find a background to make transparent. Named in robolectric.properties.
 */
@Implements(WebView.class)
public class PaintedWebView extends ShadowWebView {
    @RealObject
    WebView real;

    @Implementation
    @Override
    protected void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        real.setBackground(new ColorDrawable(color));
    }
}
