/*
 * A TextView whose setCustomText sets the text and then clears the bottom padding, while the left,
 * top and right padding stay as they were.
 */
package app.sdk.core.common.widget.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text is set without the line spacing added after its last line.
 */
public class LineSpaceExtraTextView extends TextView {

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any bottom padding set in the layout is lost on every call, not only on the first.
     */
    public void setCustomText(CharSequence text) {
        setText(text);
        // The extra spacing goes between lines only: it is taken off the bottom again.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }
}
