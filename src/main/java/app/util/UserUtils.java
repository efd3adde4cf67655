/*
 * Reads and clears the current user's stored session. Identity comes from a pipe-separated record
 * from DensityUtils.getRecords, split into user id, type and extra at positions 0, 1 and 2, each
 * empty when the record is empty or too short. Nickname and id-card status come from the shared
 * preferences named by DensityUtils.getPrefsName, and most methods take the context from
 * SdkManager when called.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import d.g.a.http.SdkManager;
import util.common.DensityUtils;
import platform.HykbPlatform;

public class UserUtils {

    public static void clearCurrentUser() {
        clearUserData(SdkManager.Holder.INSTANCE.getContext());
    }

    /**
     * Sets login time to 0 and token and user id to empty; a null context leaves stored data
     * unchanged.
     */
    public static void clearUserData(Context context) {
        if (context != null) {
            HykbPlatform.saveLoginTime(context, 0L);
            HykbPlatform.saveLoginToken(context, "");
            DensityUtils.setUserId(context, "");
        }
    }

    /**
     * Returns 0 when there is no current user or no id-card status is stored under that user id.
     */
    public static int getUserIdcardStatus() {
        int result = 0;
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return result;
        }
        Context context = SdkManager.Holder.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DensityUtils.getPrefsName(), Context.MODE_PRIVATE);
        // The status is stored under the user id itself as key.
        result = sharedPreferences.getInt(userId, 0);
        return result;
    }

    public static String getUserNick() {
        String result = "";
        Context context = SdkManager.Holder.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DensityUtils.getPrefsName(), Context.MODE_PRIVATE);
        result = sharedPreferences.getString("nick", "");
        return result;
    }

    public static String getUserState() {
        String result = "";
        Context context = SdkManager.Holder.INSTANCE.getContext();
        // Each call re-reads the record and logs it, so getUserId, getType and getUserExtra each
        // write one log line per call.
        result = DensityUtils.getRecords(context);
        FileLogger.writeLog("INFO", "", "state:" + result);
        return result;
    }

    public static String getUserExtra() {
        String extra = "";
        String state = getUserState();
        if (!TextUtils.isEmpty(state)) {
            String[] arrays = state.split("\\|");
            if (arrays != null && arrays.length > 2) {
                // Example: "a|b|c" splits into three parts, giving extra "c"; "a|b" has two, so
                // extra stays empty.
                extra = arrays[2];
            }
        }
        return extra;
    }

    public static String getUserId() {
        String userId = "";
        String state = getUserState();
        if (!TextUtils.isEmpty(state)) {
            String[] arrays = state.split("\\|");
            // A record of separators only, such as "||", splits into a zero-length array, so this
            // check yields an empty id.
            if (arrays != null && arrays.length > 0) {
                userId = arrays[0];
            }
        }
        return userId;
    }

    public static String getType() {
        String type = "";
        String state = getUserState();
        if (!TextUtils.isEmpty(state)) {
            String[] arrays = state.split("\\|");
            // split drops trailing empty fields, so "a||" yields one part and an empty type.
            if (arrays != null && arrays.length > 1) {
                type = arrays[1];
            }
        }
        return type;
    }
}
