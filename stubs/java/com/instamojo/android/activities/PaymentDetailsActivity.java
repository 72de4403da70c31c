// Stand-in for the Instamojo Android SDK 1.x (not served by any registry here): a payment screen that takes no payment. It says so and always returns RESULT_CANCELED with the order and transaction ids and the id of this unpaid attempt, which the caller's server finds no completed payment for.
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instamojo.android.models.Order;

import java.util.UUID;

public class PaymentDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        Order order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            result.putExtra("orderId", order.getId());
            result.putExtra("transactionID", order.getTransactionID());
            result.putExtra("paymentID", "attempt-" + UUID.randomUUID());
        }
        setResult(RESULT_CANCELED, result);

        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("The payment could not be completed here. No money has been taken.");
        layout.addView(message);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }
}
