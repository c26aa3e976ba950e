/*
 * Defines the error codes and callback contracts that OAuth sign-in, token fetching and logout
 * report through. Each error constant carries a readable code string that can be replaced at
 * runtime, plus an error trace.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;

public interface CreatorOAuthInterface {

    enum OAuthErrorCode {

        NETWORK_ERROR("Network error"),
        NOT_HANDLED("Not handled"),
        USER_CANCELLED("User cancelled"),
        REFRESH_TOKEN_LIMIT_REACHED("Refresh token limit reached"),
        ONE_AUTH_TOKEN_FETCH_FAILURE("OneAuth token fetch failure"),
        INVALID_TOKEN("Invalid token"),
        UNCONFIRMED_USER("Unconfirmed user"),
        AUTHTOKEN_INVALIDATED("Authtoken Invalidated");

        private String iamErrorCode;
        private Throwable iamErrorTrace;

        OAuthErrorCode(String iamErrorCode) {

            this.iamErrorCode = iamErrorCode;

        }

        /**
         * Enum constants are single shared instances, so this overwrites the code string for every
         * holder of the constant, and the last value set wins.
         */
        public void setIAMErrorCode(String iamErrorCode) {
            this.iamErrorCode = iamErrorCode;
        }

        public String getIAMErrorCode() {
            return iamErrorCode;
        }

        public Throwable getIAMErrorTrace() {
            return iamErrorTrace;
        }
    }

    interface OAuthLogoutListener {

        void onLogoutSuccess();

        void onLogoutFailed();
    }

    interface OAuthTokenCallback {

        void onTokenFetchInitiated();

        void onTokenFetchComplete(Bundle tokenDetails);

        void onTokenFetchFailed(OAuthErrorCode errorCode);
    }
}
