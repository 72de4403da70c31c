/*
 * Shows the payment success layout and reads the "result" and "paymentId" string extras from the
 * launching intent into fields; the text view is looked up but is given no text here.
 */
package com.pelvira.PayU;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvira.R;

public class Success extends AppCompatActivity {
    TextView success;
    String result;
    String paymentid;



    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_layout);
        success=(TextView)findViewById(R.id.success);
        Intent i=getIntent();
         result=i.getStringExtra("result");
         paymentid=i.getStringExtra("paymentId");
    }

}
