/*
 * Stand-in for the sign-in SDK's ZohoTokenCallback: told when a sign-in starts fetching its token
 * and how it ended. onTokenFetchComplete and onTokenFetchFailed may come on a background thread.
 */
package com.zoho.accounts.externalframework;

public interface ZohoTokenCallback {

    void onTokenFetchInitiated();

    void onTokenFetchComplete(ZohoToken zohoToken);

    void onTokenFetchFailed(ZohoErrorCodes zohoErrorCodes);
}
