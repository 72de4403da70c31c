// Stand-in for the Instamojo Android SDK 1.x (not served by any registry here): a payment order with plain local validation of its fields (this stand-in sets no redirect URL or webhook, so those two checks always pass). It is Serializable so it can travel in an Intent extra.
package com.instamojo.android.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class Order implements Serializable {

    private final String authToken;
    private final String transactionID;
    private final String buyerName;
    private final String buyerEmail;
    private final String buyerPhone;
    private final String amount;
    private final String description;
    private String id;

    public Order(String authToken, String transactionID, String buyerName, String buyerEmail,
                 String buyerPhone, String amount, String description) {
        this.authToken = authToken;
        this.transactionID = transactionID;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerPhone = buyerPhone;
        this.amount = amount;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public boolean isValid() {
        return isValidName() && isValidEmail() && isValidPhone() && isValidAmount()
                && isValidDescription() && isValidTransactionID() && isValidRedirectURL()
                && isValidWebhook();
    }

    public boolean isValidName() {
        return buyerName != null && !buyerName.trim().isEmpty();
    }

    public boolean isValidEmail() {
        return buyerEmail != null && buyerEmail.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    public boolean isValidPhone() {
        return buyerPhone != null && buyerPhone.trim().matches("\\+?[0-9]{10,15}");
    }

    public boolean isValidAmount() {
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            return value.signum() > 0 && value.stripTrailingZeros().scale() <= 2;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isValidDescription() {
        return description != null && !description.trim().isEmpty();
    }

    public boolean isValidTransactionID() {
        return transactionID != null && !transactionID.trim().isEmpty();
    }

    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        return true;
    }
}
