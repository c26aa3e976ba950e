/*
 * Stand-in for the sign-in SDK's ZohoToken: an access token, or (token null) the status saying
 * why there is none.
 */
package com.zoho.accounts.externalframework;

public class ZohoToken {

    private final String token;
    private final ZohoErrorCodes status;

    ZohoToken(String token, ZohoErrorCodes status) {
        this.token = token;
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public ZohoErrorCodes getStatus() {
        return status;
    }
}
