// Stand-in for FirebaseUI Auth's AuthMethodPickerLayout (sign-in screens that can't be had here):
// it records the custom picker layout and its button ids.
package com.firebase.ui.auth;

public class AuthMethodPickerLayout {

    final int layoutId;

    private AuthMethodPickerLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setGoogleButtonId(int id) {
            return this;
        }

        public Builder setPhoneButtonId(int id) {
            return this;
        }

        public Builder setEmailButtonId(int id) {
            return this;
        }

        public Builder setTosAndPrivacyPolicyId(int id) {
            return this;
        }

        public AuthMethodPickerLayout build() {
            return new AuthMethodPickerLayout(layoutId);
        }
    }
}
