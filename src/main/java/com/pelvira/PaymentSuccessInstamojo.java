/*
 * Confirms a payment. It parses the paymentSuccessMessage extra as JSON and builds one or two
 * lines from its txnId and amount; if neither can be read, it shows the raw text. Like the failure
 * screen, it runs portrait and full screen, and its button clears back to MainActivity.
 */
package com.pelvira;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Confirms a paid subscription. "paymentSuccessMessage" is the server's result object as JSON
 * text (from subscribes or get-transaction-by-txn-id); its txnId and amount are shown when
 * present, otherwise the text itself.
 */
public class PaymentSuccessInstamojo extends AppCompatActivity {
    TextView tvPaymentTitle, tvPaymentMessage;
    Button btnGoHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success_instamojo);
        tvPaymentTitle = findViewById(R.id.tvPaymentTitle);
        tvPaymentMessage = findViewById(R.id.tvPaymentMessage);
        btnGoHome = findViewById(R.id.btnGoHome);
        tvPaymentTitle.setText("Payment Successful");

        String message = getIntent().getStringExtra("paymentSuccessMessage");
        String details = "";
        // Text that is not JSON, or a missing extra, throws here; the exception is caught below
        // and details stays empty.
        try {
            JSONObject paymentObj = new JSONObject(message);
            if (paymentObj.has("txnId")) {
                // For example, {"txnId":"T1","amount":"499"} yields "Transaction Id : T1" followed
                // by "Amount : ₹ 499" on the next line. getString also turns a numeric amount into
                // text.
                details = "Transaction Id : " + paymentObj.getString("txnId");
            }
            if (paymentObj.has("amount")) {
                // A line break is added only when the txnId line exists, so an amount on its own
                // has no leading blank line.
                if (!details.isEmpty()) {
                    details = details + "\n";
                }
                details = details + "Amount : \u20B9 " + paymentObj.getString("amount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still empty when parsing failed or neither key was present; for example, "{}" is
        // displayed as "{}".
        if (details.isEmpty()) {
            details = message;
        }
        tvPaymentMessage.setText(details);

        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing MainActivity, removing the screens above it.
                Intent intent = new Intent(PaymentSuccessInstamojo.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
