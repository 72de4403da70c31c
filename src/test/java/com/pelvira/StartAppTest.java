/*
 * Resolves which activity the manifest marks as the launcher instead of naming it, starts it
 * through Robolectric's full lifecycle, and checks it is the login screen with the mobile,
 * password and login controls visible. It then prints every visible text or hint from a
 * depth-first walk of the window and renders the window at 480 by 800 into a PNG.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would: opens the activity the manifest declares as the launcher,
 * prints what its first screen shows and saves a screenshot to target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.pelvira");
        // Only the first match is used; if the manifest declared no launcher activity for this
        // package, get(0) would throw and the test would stop here.
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher =
                Class.forName(declared.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and isShown() reports as on screen; the activity receives the same ACTION_MAIN intent a
        // launcher would send.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(LoginActivity.class, launcher);

        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collectText(root, shown);
        System.out.println("First screen (" + launcher.getSimpleName() + "):" + shown);
        assertTrue(activity.findViewById(R.id.etMobile).isShown());
        assertTrue(activity.findViewById(R.id.etPassword).isShown());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());

        // The decor view has no size until it is measured and laid out, so drawing without these
        // two steps would paint nothing; EXACTLY pins it to 480 by 800 whatever its content asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/launcher.png");
        // The folder is resolved against the working directory; the result of mkdirs is ignored,
        // and an existing folder is fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder shown) {
        // Children are visited only below this check, so a hidden or gone view drops its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field contributes its hint instead, so an empty mobile field still prints
            // its prompt; a view with neither adds nothing.
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) shown.append("\n  ").append(value);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
