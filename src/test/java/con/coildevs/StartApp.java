/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, waits for the
 * splash view to be gone while idling the main looper, then renders the whole window into
 * target/start.png. It finally prints the tab titles and the open tab, so the launcher must be a
 * TabActivity.
 */
package con.coildevs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, the way a launcher does: the MAIN/LAUNCHER activity of
 * the manifest, its data loaded in the background, then draws the screen to target/start.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name is read from the resolved launch intent, so the test follows whatever
		// activity the manifest marks as MAIN/LAUNCHER.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so views exist and are laid out before
		// the splash lookup and the drawing.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View splash = activity.findViewById(R.id.mainSplash);
		// At most 200 polls of 50 ms, about 10 seconds. Sleeping gives background loading real
		// time, and idle() runs posted main-thread work such as hiding the splash. If time runs
		// out, the test still draws the screen.
		for (int i = 0; i < 200 && splash.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		// The size comes from the decor view's layout done by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getSimpleName() + "; screen drawn to " + png);
		System.out.println("Splash shown: " + (splash.getVisibility() == View.VISIBLE));
		TabWidget tabs = ((TabActivity) activity).getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++)
			System.out.println("Tab " + (i + 1) + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
		System.out.println("Open tab: " + ((TabActivity) activity).getCurrentActivity().getClass().getSimpleName());
	}
}
