/*
 * Message dialog whose body is HTML. onLoadData looks up the rich title, content and footer views
 * and hides the title when richTitle is empty. It then parses content with a custom tag handler,
 * recolours every link without an underline and installs a movement method for taps. The parent's
 * confirm and cancel buttons and its 320dp width are kept, and only the content layout is its own.
 */
package app.dialog;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.common.widget.richtext.LineSpaceExtraTextView;

import app.sdk.core.common.R;
import app.util.NoUnderlineColorSpan;
import app.sdk.core.common.widget.richtext.HtmlTagHandler;
import app.sdk.core.common.widget.richtext.RichTextMovementMethod;
import util.common.DensityUtils;

public class RichTextDialogFragment extends MessageDialogFragment {
    public LineSpaceExtraTextView contentView;
    public TextView richTitleView;
    public TextView footerView;
    public String richTitle;
    public String content;

    @Override
    public void onLoadData() {
        richTitleView = findView(R.id.tv_rich_title);
        this.contentView =  findView(R.id.tv_dialog_rich_content);
        footerView = findView(R.id.tv_footer);
        // Turns off outside-tap and general cancelling; setCancelable here is the override that
        // acts on the dialog directly.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (TextUtils.isEmpty(richTitle)) {
            richTitleView.setVisibility(View.GONE);
        } else {
            richTitleView.setVisibility(View.VISIBLE);
            richTitleView.setText(richTitle);
        }

        // A fully transparent highlight, so a tapped link shows no highlight background.
        contentView.setHighlightColor(Color.parseColor("#00000000"));
        // With null or empty content, the content view is left as inflated.
        if (!TextUtils.isEmpty(content)) {
            TextView tv = this.contentView;
            String htmlStr = content;
                RichTextMovementMethod method = new RichTextMovementMethod();
                method.listener = new RichTextMovementMethod.ClickListener() {
                };
                method.bind(tv);
                Spanned spanned = Html.fromHtml(htmlStr, null, new HtmlTagHandler(null));

                int linkColor = Color.parseColor("#23c268");

                // 链接改为无下划线的彩色文字
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
                // Each URLSpan is kept and gets a colour span over the same range, so links stay
                // clickable while only their look changes.
                URLSpan[] spans = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
                for (URLSpan span : spans) {
                    int start = strBuilder.getSpanStart(span);
                    int end = strBuilder.getSpanEnd(span);
                    // EXCLUSIVE_INCLUSIVE also colours text later inserted right at a link's end,
                    // but not text inserted at its start.
                    int flags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
                    NoUnderlineColorSpan myURLSpan = new NoUnderlineColorSpan(linkColor);
                    strBuilder.setSpan(myURLSpan, start, end, flags);
                }
                contentView.setCustomText(strBuilder);
                // The movement method is set on the view after the text, so taps on link spans are
                // handled.
                tv.setMovementMethod(method);

        }

        if (TextUtils.isEmpty(null)) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(null);
        }


    }

    @Override
    public int getScreenWidth() {
        return DensityUtils.dp2px(getContext(), 320f);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.com_named_content_rich;
    }
}
