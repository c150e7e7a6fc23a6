package com.quatetia.sdk.interf;

import com.quatetia.sdk.SdkUser;

/**
 * Receives the signed-in user when the login dialog closes, and the end of a session on logout.
 */
public interface AccountListener {
    void didLoginSuccess(SdkUser sdkUser);

    void didLogout();
}
