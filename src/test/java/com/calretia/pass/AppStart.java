package com.calretia.pass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app from its launcher as Android does, the Application first, follows each
 * activity it opens, and for each screen prints the activity and its visible texts and saves a PNG under
 * target/screens/. It plays the host's part only: it asserts nothing and is not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calretia.pass");
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("Nothing in the app takes " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            View decor = activity.getWindow().getDecorView();
            draw(decor); // the first frame starts the views' animations
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(10);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            System.out.println("Screen " + screen + ": " + type.getSimpleName() + texts);
            Bitmap bitmap = draw(decor);
            try (FileOutputStream out = new FileOutputStream(new File(screens, screen + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
        graph.stop();
    }

    /**
     * Draws the window as a frame does, at the current frame time: the host draws no frames of its own, so its
     * drawing clock would stay at 0 and animated views would be drawn as they stand at their start.
     */
    private static Bitmap draw(View decor) {
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo"); // null once the activity has left
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
