/*
 * Factory methods for failure responses. Each pairs a fixed numeric code with a message, and most
 * messages are string resources read through the SdkManager's context.
 */
package app.result;

import app.sdk.core.common.R;
import d.g.a.http.SdkManager;

public class ApiError extends ApiResponse {

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ApiError serverError() {
        // serverError and networkError show the same text, so only the code tells them apart.
        return new ApiError(2005, SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_network_error));
    }

    public static ApiError networkError() {
        return new ApiError(2008, SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_network_error));
    }

    public static ApiError unknownError() {
        // The only factory that reads no resources; its message is empty.
        return new ApiError(2003, "");
    }

    public static ApiError userCancel() {
        return new ApiError(2001, SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_user_cancel));
    }

    public static ApiError loginError() {
        return new ApiError(1009, SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_api_data_error));
    }
}
