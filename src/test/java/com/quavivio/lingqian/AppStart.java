/*
 * Registers the SMS provider, starts the services and the mail and rate-page servers from the
 * stubs package, then launches the launcher activity and follows each activity it starts, for up
 * to five screens. show renders each screen at 480x800 into target/screen-N.png, numbered from 1
 * by the screens counter, and prints the screen's visible texts, which collect gathers by walking
 * the view tree.
 */
package com.quavivio.lingqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the launcher activity with the stand-ins up, follows each
 * screen it opens, saves target/screen-N.png of each and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    private int screens;

    @Test
    public void start() throws Exception {
        stubs.SmsProvider.register();
        stubs.ServiceHost.startServices(app);
        stubs.MailServer.start();
        new stubs.RatePageServer().start();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after five screens, or when an activity starts nothing within 15 s, since waitFor
        // then returns null.
        while (intent != null && screens < 5) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            show(activity);
            intent = waitFor(() -> shadowOf(activity).getNextStartedActivity(), 15000);
        }
    }

    protected void show(Activity activity) throws Exception {
        if (activity instanceof NewMainActivity) {
            ((NewMainActivity) activity).drawerLayout.openDrawer(((NewMainActivity) activity).drawerList);
            // The drawer is opened and a second of looper time passes, so the saved image shows it
            // open.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Exact 480x800 specs size the decor view to match the bitmap before drawing; target/ must
        // already exist or the FileOutputStream below throws.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new android.graphics.Canvas(bitmap));
        String file = "target/screen-" + (++screens) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so the walk stops there; TextView
        // subclasses such as buttons are collected too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
