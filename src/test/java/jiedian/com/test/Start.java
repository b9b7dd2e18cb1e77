package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` runs the backend stand-in, builds the
 * manifest's MAIN/LAUNCHER activity under Robolectric, lets it load its data and images, prints the screen's texts and
 * writes its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Start extends AppTestSupport {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so with no MAIN/LAUNCHER activity this throws
        // IndexOutOfBoundsException, and with several activities only the first is shown.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException before anything is built if the named class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // visible() attaches the decor view to a window so that it is measured and laid out;
        // without it the width and height below would be zero and createBitmap would throw.
        Activity activity = Robolectric.buildActivity(type, main).setup().visible().get();
        settle();
        settle();
        waitUntil(() -> imagesArrived(activity.getWindow().getDecorView()));
        System.out.println("== " + type.getSimpleName() + " (backend on 127.0.0.1:" + backend.port + ")");
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // At xhdpi one dp is two pixels, so the 411dp-wide screen set by @Config gives an
        // 822-pixel-wide bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A cross-fade from a placeholder starts when it is first drawn: draw once, let it run, then draw the picture.
        root.draw(new Canvas(bitmap));
        // idleFor moves the paused main looper's clock forward one second and runs everything
        // scheduled in that time, including the fade's animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    /** True when every image that the screen asked Glide for has arrived or failed. */
    private static boolean imagesArrived(View view) {
        // Only views whose tag is a Glide Request count. A running request holds the wait, while a
        // failed one lets it go on, so a missing image does not hang the run.
        if (view.getTag() instanceof Request && !((Request) view.getTag()).isComplete()
                && !((Request) view.getTag()).isFailed()) {
            return false;
        }
        // The first pending request found anywhere below ends the walk with false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesArrived(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void print(View view) {
        // A GONE or INVISIBLE view hides its whole subtree, so its children are skipped even if
        // they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each parent prints before its children, in child order, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
