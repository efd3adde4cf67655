/*
 * Wraps another Html.TagHandler and forwards each unknown tag's opening and closing events with
 * the same arguments. The wrapped handler therefore sees the tag, the output being built and the
 * reader unchanged.
 */
package app.sdk.core.common.widget.richtext;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Hands the tags that Html does not know on to the given handler; without one they are dropped.
 */
public class HtmlTagHandler implements Html.TagHandler {
    public final Html.TagHandler next;

    public HtmlTagHandler(Html.TagHandler next) {
        this.next = next;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (next != null) {
            next.handleTag(opening, tag, output, xmlReader);
        }
    }
}
