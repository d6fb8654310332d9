package shared.android.net;

import java.io.IOException;

/**
 * Stands in for the support library's network error kinds.
 */
public enum ErrorType {
    NETWORK_ACCESS_DENIED, NO_NETWORK, SERVER_ERROR_RESPONSE;

    /**
     * A SecurityException (no network permission) is NETWORK_ACCESS_DENIED, an IOException
     * NO_NETWORK, anything else SERVER_ERROR_RESPONSE.
     */
    public static ErrorType fromException(Exception e) {
        if (e instanceof SecurityException) {
            return NETWORK_ACCESS_DENIED;
        } else if (e instanceof IOException) {
            return NO_NETWORK;
        }
        return SERVER_ERROR_RESPONSE;
    }
}
