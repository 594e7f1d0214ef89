/*
 * Starts the app the way a launcher would and records its first screen. The launch intent comes
 * from the package manager, so whichever activity the manifest marks MAIN/LAUNCHER is built. The
 * activity's welcome text and numbered home options are printed, and its window is drawn to a PNG
 * file.
 */
package nilesh.loanemicalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start (README): launches the manifest's MAIN/LAUNCHER activity, prints its screen and saves a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * NATIVE graphics mode makes drawing produce real pixels; without it the saved image would not
     * show the screen.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails with ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.welcome_text)).getText());
        ListView options = activity.findViewById(R.id.listView);
        for (int i = 0; i < options.getCount(); i++) System.out.println((i + 1) + ". " + options.getItemAtPosition(i));
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080 × 1920 gives the window a size before it is
        // drawn, since no display does that here.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must exist when
        // the test runs.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }
}
