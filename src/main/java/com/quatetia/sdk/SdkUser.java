package com.quatetia.sdk;

/**
 * The signed-in user, as the sign-in server answered: its account id and session token.
 */
public class SdkUser {
    private final String accountId;
    private final String token;

    public SdkUser(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
