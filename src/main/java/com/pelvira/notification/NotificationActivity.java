/*
 * Shows one notification's title, body and image, taken from the intent extras "title",
 * "description" and "image", on a screen whose toolbar back arrow closes it.
 */
package com.pelvira.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.R;
import com.pelvira.utils.UrlConstants;
import com.koushikdutta.ion.Ion;

public class NotificationActivity extends AppCompatActivity {
    TextView tvNotifText,tvNotifBody;
    ImageView ivNotif;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_notification);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle("Notification");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //get notification Data
            String notifBody = getIntent().getStringExtra("description");
            String notifText = getIntent().getStringExtra("title");
            String imgURL = getIntent().getStringExtra("image");
            tvNotifText = findViewById(R.id.tvNotifText);
            tvNotifBody = findViewById(R.id.tvNotifBody);
            ivNotif = findViewById(R.id.ivNotifImage);
            // Each text gets a leading space, and a missing extra shows as " null".
            tvNotifText.setText(" "+notifText);
            tvNotifBody.setText(" "+notifBody);
            // The image URL is URL_IMAGE plus the image extra plus "/image", so image "42" loads
            // URL_IMAGE + "42/image"; the logo shows while loading and on failure.
            Ion.with(ivNotif).placeholder(R.drawable.logo).error(R.drawable.logo)
                    .load(UrlConstants.URL_IMAGE+imgURL+"/image");
        }catch (Exception e){
            // Any failure during setup is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }
}
