/*
 * Stand-in for FirebaseUI's sign-in screen (com.firebase.ui.auth, firebase-ui-auth), which no registry
 * here serves. Only the members the app calls, reached only while PrefUtils.isFireStore() is true
 * (never). The built intent opens no screen: it names no component.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    public class SignInIntentBuilder {
        private boolean allowNewEmailAccounts = true;
        private List<IdpConfig> providers;

        public SignInIntentBuilder setAllowNewEmailAccounts(boolean allow) {
            allowNewEmailAccounts = allow;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            this.providers = providers;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent("com.firebase.ui.auth.SIGN_IN");
            intent.putExtra("allowNewEmailAccounts", allowNewEmailAccounts);
            for (IdpConfig config : providers) {
                intent.putExtra("provider", config.providerId);
            }
            return intent;
        }
    }
}
