/*
 * Test helpers that start the app as the launcher does and drive its screens through real views
 * and events. start() resets static location state and makes background tasks run inline. The
 * other helpers act on whatever screen is current, and every action except touch ends with idle(),
 * so posted work finishes before a test reads the views.
 */
package con.coildevs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app at its launcher, as a user does, and drives its screens. */
class App {

	/** Starts PeterburgActivity with its data loaded and the splash gone. */
	static ActivityController<PeterburgActivity> start() {
		// LocationUpdater's static fields outlive one test, so the registered screens and the last
		// position are reset before each start.
		LocationUpdater.gl.clear();
		LocationUpdater.lastlat = 0;
		LocationUpdater.lastlon = 0;
		// Running AsyncTask work inline on the calling thread lets the data load finish during
		// setup; idle() then delivers what it posted to the main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<PeterburgActivity> app = Robolectric.buildActivity(PeterburgActivity.class).setup();
		idle();
		return app;
	}

	/** Selects tab i and returns its activity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(PeterburgActivity main, int i) {
		main.getTabHost().setCurrentTab(i);
		idle();
		return (T) main.getCurrentActivity();
	}

	/**
	 * Runs everything already queued on the paused main looper.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickCell(Activity a, int adapterViewId, int position) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(adapterViewId);
		// Passes no row view and uses the position as the item id.
		view.performItemClick(null, position, position);
		idle();
	}

	/** The rows of a list as "title|distance". */
	static String rows(Activity a, int listId) {
		ListAdapter adapter = ((AdapterView<ListAdapter>) a.findViewById(listId)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			HashMap<?, ?> row = (HashMap<?, ?>) adapter.getItem(i);
			// Only the title is appended. Rows are joined by commas, and an empty list gives an
			// empty string.
			s.append(i == 0 ? "" : ", ").append(row.get("title"));
		}
		return s.toString();
	}

	static boolean back(Activity a) {
		// Sends only the key-down half of a back press. The result says whether a screen consumed
		// it.
		boolean handled = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static void touch(Activity a, int action, long time, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event takes this moment as its down time and adds the offset for its event time. A
		// gesture built from several calls with growing offsets therefore has growing event times,
		// as long as nothing idles the looper between the calls.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Swipes across the screen from fromX to toX. */
	static void fling(Activity a, float fromX, float toX) {
		touch(a, MotionEvent.ACTION_DOWN, 0, fromX, 200);
		touch(a, MotionEvent.ACTION_MOVE, 20, (fromX + toX) / 2, 200);
		touch(a, MotionEvent.ACTION_UP, 40, toX, 200);
		idle();
	}

	/** The colour of the photo that the flipper shows. */
	static int shownColor(Activity a) {
		ImageView shown = (ImageView) ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		// Samples a single pixel, so photos are told apart only by their colour at that point.
		return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10);
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
