/*
 * Link handling for rich text through LinkMovementMethod. bind also makes the view and its links
 * clickable, so taps reach this movement method.
 */
package app.sdk.core.common.widget.richtext;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Link taps in rich text open their URLSpan; bind attaches the method to a text view.
 */
public class RichTextMovementMethod extends LinkMovementMethod {
    public ClickListener listener;

    public interface ClickListener {
    }

    public void bind(TextView textView) {
        textView.setMovementMethod(this);
        textView.setClickable(true);
        textView.setLinksClickable(true);
    }
}
