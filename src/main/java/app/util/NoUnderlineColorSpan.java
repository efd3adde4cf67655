/*
 * Foreground color span that applies its color, then turns off underlining even if earlier drawing
 * state enabled it.
 */
package app.util;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public final class NoUnderlineColorSpan extends ForegroundColorSpan {

    public NoUnderlineColorSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
