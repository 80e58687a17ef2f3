/*
 * Walks the app from its startup activity through every screen it opens on its own, saving a PNG
 * of each activity reached and each newly shown dialog. A polling loop idles the main looper,
 * saves any dialog not seen before, and builds any activity the current one started, which then
 * becomes current. The deadline starts two minutes out and drops to two seconds after each
 * capture, so the run ends once nothing new appears for that long.
 */
package words.gui.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import words.gui.android.activities.startup.StartupActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as the launcher does it: the Application first, then the
 * manifest's launcher activity, then every activity started from there. It presses nothing and
 * saves a PNG of each screen and dialog it reaches into target/screens/. Run it with the README's
 * start command; surefire's default run leaves it out (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File dir = new File("target/screens");
    /**
     * Counts captures so each file name starts with its position; the startup screen, for example,
     * becomes 01-StartupActivity.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog shown = null;
        long end = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < end) {
            // Sleeping between passes lets work on other threads post its results before the main
            // looper is idled.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning the last dialog, so comparing with the one already
            // saved avoids saving it again on every pass.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
                end = System.currentTimeMillis() + 2_000;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
                end = System.currentTimeMillis() + 2_000;
            }
        }
    }

    private void save(View view, String name) throws IOException {
        // A view never laid out has width zero, which createBitmap rejects, so it is first
        // measured within 480 by 800 and laid out at its measured size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
