// Stand-in for the Instamojo Android SDK 1.x (not served by any registry here): the error types an order request can end with.
package com.instamojo.android.models;

public class Errors {

    public static class ConnectionError extends Exception {
    }

    public static class ServerError extends Exception {
    }

    public static class AuthenticationError extends Exception {
    }

    public static class ValidationError extends Exception {

        private final boolean validName;
        private final boolean validEmail;
        private final boolean validPhone;
        private final boolean validAmount;
        private final boolean validTransactionID;
        private final boolean validRedirectURL;
        private final boolean validWebhook;

        public ValidationError(Order order) {
            super("Order is invalid");
            validName = order.isValidName();
            validEmail = order.isValidEmail();
            validPhone = order.isValidPhone();
            validAmount = order.isValidAmount();
            validTransactionID = order.isValidTransactionID();
            validRedirectURL = order.isValidRedirectURL();
            validWebhook = order.isValidWebhook();
        }

        public boolean isValidName() {
            return validName;
        }

        public boolean isValidEmail() {
            return validEmail;
        }

        public boolean isValidPhone() {
            return validPhone;
        }

        public boolean isValidAmount() {
            return validAmount;
        }

        public boolean isValidTransactionID() {
            return validTransactionID;
        }

        public boolean isValidRedirectURL() {
            return validRedirectURL;
        }

        public boolean isValidWebhook() {
            return validWebhook;
        }
    }
}
