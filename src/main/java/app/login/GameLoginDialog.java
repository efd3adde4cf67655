/*
 * Shows the tip dialog only when the host app's package name is not in a fixed one-entry list; for
 * a listed package it returns itself without showing anything.
 */
package app.login;

import android.app.Activity;

import app.dialog.MessageDialogFragment;
import app.dialog.TipDialogFragment;

public class GameLoginDialog extends TipDialogFragment {

    @Override
    public MessageDialogFragment showTip(Activity activity) {
        String[] strings = new String[]{"com.gamekipo.play"};
        boolean enable = false;
        for (String temp : strings) {
            if (temp.equals(activity.getPackageName())) {
                enable = true;
                break;
            }
        }

        if (enable) {
            return this;
        } else {
            super.showTip(activity);
            return this;
        }
    }
}
