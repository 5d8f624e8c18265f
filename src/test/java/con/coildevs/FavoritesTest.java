/*
 * Drives the favourites tab end to end. Items are marked in the sights, hotels and meals tabs with
 * their own buttons, and the fifth tab then lists favourites of every kind by title, filters them
 * by kind and opens each one with the details that kind has. Further tests cover visited and
 * favourite flags surviving a restart, loading a corrupt favourites file, lists re-sorting on new
 * locations, and screens leaving LocationUpdater when the host is destroyed.
 */
package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	ActivityController<PeterburgActivity> app;
	PeterburgActivity main;

	@Before
	public void startApp() {
		app = App.start();
		main = app.get();
	}

	/** Marks row of type cell as favourite in a tab, as a user does, and goes back to the grid. */
	private void markFavorite(int tab, int cell, int row) {
		// Each tab keeps its grid, list and details in one activity, so two back presses return it
		// to the grid for the next call.
		android.app.Activity a = App.tab(main, tab);
		App.clickCell(a, R.id.sightsGrid, cell);
		App.clickCell(a, R.id.sightsList, row);
		App.click(a, R.id.btnInFavour);
		App.back(a);
		App.back(a);
	}

	private void markFourFavorites() {
		// Rows are in title order, so these mark Эрмитаж and Кунсткамера; the hotel and café calls
		// mark Азимут and Зингер.
		markFavorite(1, 0, 2);
		markFavorite(1, 0, 0);
		markFavorite(2, 0, 0);
		markFavorite(3, 1, 0);
	}

	@Test
	public void favoritesOfEveryKind() {
		markFourFavorites();
		FavoritesActivity fav = App.tab(main, 4);
		// Kinds are mixed and ordered by title alone.
		assertEquals("Азимут, Зингер, Кунсткамера, Эрмитаж", App.rows(fav, R.id.sightsList));

		// Row 3 is Эрмитаж, a sight, so it shows the visited box and photos but no phone button.
		App.clickCell(fav, R.id.sightsList, 3);
		App.fling(fav, 300, 50);
		App.fling(fav, 300, 50);
		assertEquals(View.VISIBLE, App.visibility(fav, R.id.iWasHere));
		assertEquals(View.GONE, App.visibility(fav, R.id.btnPhone));
		assertEquals(View.VISIBLE, App.visibility(fav, R.id.flipper));
		assertTrue(App.back(fav));

		// Row 0 is the hotel Азимут, shown with its hotel image and without the visited box.
		App.clickCell(fav, R.id.sightsList, 0);
		assertEquals(View.VISIBLE, App.visibility(fav, R.id.hotelIMG));
		assertEquals(View.GONE, App.visibility(fav, R.id.iWasHere));
		App.click(fav, R.id.btnPhone);
		Intent call = shadowOf(fav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+78125550302", call.getData().toString());
		App.back(fav);
		assertEquals(View.GONE, App.visibility(fav, R.id.hotelIMG));

		App.clickCell(fav, R.id.sightsList, 1);
		assertEquals(View.VISIBLE, App.visibility(fav, R.id.btnPhone));
		assertEquals(View.VISIBLE, App.visibility(fav, R.id.flipper));
		assertEquals(1, fav.ImageList.size());
		ViewFlipper flipper = fav.findViewById(R.id.flipper);
		int shown = flipper.getDisplayedChild();
		App.fling(fav, 300, 50);
		assertTrue(shown != flipper.getDisplayedChild());
		assertTrue(((CheckBox) fav.findViewById(R.id.btnInFavour)).isChecked());
		// Unchecking the favourite box on Зингер drops it from the list once back returns there.
		App.click(fav, R.id.btnInFavour);
		App.back(fav);
		assertEquals("Азимут, Кунсткамера, Эрмитаж", App.rows(fav, R.id.sightsList));

		markFavorite(1, 0, 1);
		// The same FavoritesActivity instance is read again, so reselecting the tab must rebuild
		// its list with the newly marked sight.
		App.tab(main, 4);
		assertEquals("Азимут, Кунсткамера, Русский музей, Эрмитаж", App.rows(fav, R.id.sightsList));
	}

	@Test
	public void kindButtonShowsOnlyThatKindAndAgainShowsAll() {
		markFourFavorites();
		FavoritesActivity fav = App.tab(main, 4);
		App.click(fav, R.id.btnViewSights);
		assertEquals("Кунсткамера, Эрмитаж", App.rows(fav, R.id.sightsList));
		App.click(fav, R.id.btnViewMeals);
		assertEquals("Зингер", App.rows(fav, R.id.sightsList));
		// Pressing the kind button that is already active shows every kind again.
		App.click(fav, R.id.btnViewMeals);
		assertEquals("Азимут, Зингер, Кунсткамера, Эрмитаж", App.rows(fav, R.id.sightsList));
		App.click(fav, R.id.btnViewHotels);
		assertEquals("Азимут", App.rows(fav, R.id.sightsList));
	}

	@Test
	public void visitedAndFavoritesAreKeptAcrossStarts() {
		SightsActivity sights = App.tab(main, 1);
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.clickCell(sights, R.id.sightsList, 1);
		App.click(sights, R.id.iWasHere);
		App.click(sights, R.id.btnInFavour);
		// Hotel and meal flags are set straight in Data. After only pause and stop, a fresh start
		// must still find them together with the sight's flags.
		Data.hotelsMap.get("5 звёзд").get(0).favorite = true;
		Data.mealsMap.get("Рестораны").get(0).favorite = true;
		app.pause().stop();

		main = App.start().get();
		assertTrue(Data.sightsMap.get("Музеи").get(1).visited);
		FavoritesActivity fav = App.tab(main, 4);
		assertEquals("Астория, Палкинъ, Русский музей", App.rows(fav, R.id.sightsList));
		App.clickCell(fav, R.id.sightsList, 2);
		assertTrue(((CheckBox) fav.findViewById(R.id.iWasHere)).isChecked());
		assertTrue(((CheckBox) fav.findViewById(R.id.btnInFavour)).isChecked());
	}

	@Test
	public void aBadLineStopsLoadingButKeepsTheIdsBeforeIt() throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("favorites_s", Context.MODE_PRIVATE)) {
			// Id 100 comes before the unparsable line and is loaded; 101 comes after it and is
			// not.
			out.write("100\nx\n101\n".getBytes());
		}
		App.start();
		assertTrue(Data.sightsMap.get("Музеи").get(0).favorite);
		assertFalse(Data.sightsMap.get("Музеи").get(1).favorite);
	}

	private void fix(double lat, double lon) {
		// Advancing the main looper's clock by two seconds gives each location a later
		// elapsed-realtime stamp than the one before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(loc);
		App.idle();
	}

	@Test
	public void shownListFollowsTheLocation() {
		SightsActivity sights = App.tab(main, 1);
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.click(sights, R.id.btnSortDist);
		fix(59.9398, 30.3146);
		assertEquals("Эрмитаж, Кунсткамера, Русский музей", App.rows(sights, R.id.sightsList));
		// Distances are recomputed for each location, so Эрмитаж's text at the first location
		// differs from its text once it moves to second place.
		String near = sights.tempList.get(0).get("distance");
		fix(59.9386, 30.3322);
		assertEquals("Русский музей, Эрмитаж, Кунсткамера", App.rows(sights, R.id.sightsList));
		assertTrue(!near.equals(sights.tempList.get(1).get("distance")));
		assertEquals(59.9386, LocationUpdater.lastlat, 1e-9);
	}

	@Test
	public void locationIsFollowedAgainAfterTheAppReturnsAndScreensLeaveWithIt() {
		SightsActivity sights = App.tab(main, 1);
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.click(sights, R.id.btnSortDist);
		// Opening the other tabs creates their activities, so every screen exists before the host
		// is paused, stopped and resumed.
		for (int i = 2; i < 5; i++)
			App.tab(main, i);
		App.tab(main, 1);
		app.pause().stop().restart().resume();
		fix(59.9386, 30.3322);
		assertEquals("Русский музей, Эрмитаж, Кунсткамера", App.rows(sights, R.id.sightsList));

		app.pause().stop().destroy();
		// Destroying the host must leave no screen registered in LocationUpdater.gl.
		assertTrue(LocationUpdater.gl.isEmpty());
	}
}
