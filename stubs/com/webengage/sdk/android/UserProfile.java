// Stand-in for the WebEngage SDK (not served here): keeps what the app sends in memory, per process; nothing leaves it.
package com.webengage.sdk.android;

public class UserProfile {
    private final String firstName;
    private final String email;
    private final String phoneNumber;
    private final String company;

    private UserProfile(Builder b) {
        firstName = b.firstName;
        email = b.email;
        phoneNumber = b.phoneNumber;
        company = b.company;
    }

    // Getters: stand-in only (for tests).

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCompany() {
        return company;
    }

    public static class Builder {
        private String firstName;
        private String email;
        private String phoneNumber;
        private String company;

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setCompany(String company) {
            this.company = company;
            return this;
        }

        public UserProfile build() {
            return new UserProfile(this);
        }
    }
}
