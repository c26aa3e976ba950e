/*
 * Stand-in for the sign-in SDK's ZohoErrorCodes: why a sign-in, a token fetch or a token failed.
 * A refusal from the accounts server is reported as the constant named by its "error" field;
 * an error the SDK has no constant for is general_error.
 */
package com.zoho.accounts.externalframework;

public enum ZohoErrorCodes {
    user_cancelled,
    NETWORK_ERROR,
    refresh_token_limit_reached,
    invalid_mobile_code,
    no_user,
    INVALID_OAUTHTOKEN,
    general_error
}
