package com.pelvira;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomImageActivity extends AppCompatActivity {
    ImageView ivZoom;
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags come before super.onCreate and setContentView, because they
        // must be requested before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_zoom_image);
            ivZoom = (ImageView)findViewById(R.id.ivZoom);
            // The "imageUrl" extra holds a full URL that is passed straight to Picasso. The logo
            // shows until the download finishes.
            String imageUrl = getIntent().getStringExtra("imageUrl");
            System.out.println("image url "+imageUrl);
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.logo)
                    .into(ivZoom, new Callback() {
                        @Override
                        public void onSuccess() {
                            // A cached image arrives at once, before the attacher exists, and the
                            // attacher then fits it when it is made.
                            if (mAttacher != null) {
                                mAttacher.update();
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
            // Picasso loads asynchronously, so the attacher is attached to the view before the
            // image arrives, and onSuccess refits it to the image.
            mAttacher = new PhotoViewAttacher(ivZoom);
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
