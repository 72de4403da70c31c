/*
 * Shows a fixed "Payment Failed" title with the text from the paymentFailMessage extra, in a
 * portrait, full-screen window without a title bar. Its single button clears back to MainActivity
 * and closes this screen.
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

/**
 * Tells the user a payment failed, with the text of the "paymentFailMessage" extra.
 */
public class PaymentFailureInstamojo extends AppCompatActivity {
    TextView tvPaymentTitle, tvPaymentMessage;
    Button btnGoHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window settings come before super.onCreate and setContentView, because a window
        // feature has to be requested before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failure_instamojo);
        tvPaymentTitle = findViewById(R.id.tvPaymentTitle);
        tvPaymentMessage = findViewById(R.id.tvPaymentMessage);
        btnGoHome = findViewById(R.id.btnGoHome);
        tvPaymentTitle.setText("Payment Failed");
        // If the extra is missing, the value is null and the message view shows no text.
        tvPaymentMessage.setText(getIntent().getStringExtra("paymentFailMessage"));

        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing MainActivity, removing the screens above it.
                Intent intent = new Intent(PaymentFailureInstamojo.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish also closes this screen when no MainActivity sits below it and CLEAR_TOP
                // starts a new one.
                finish();
            }
        });
    }
}
