/*
 * Tap callback that receives the FloatWindow and the view tapped inside it.
 */
package zenvario.base.widget.floating;

import android.view.View;

public interface FloatWindowListener {
    void onClick(FloatWindow popup, View view);
}
