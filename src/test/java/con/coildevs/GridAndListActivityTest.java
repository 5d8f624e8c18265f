/*
 * Tests GridAndListActivity, a single activity that serves sights, hotels or meals according to
 * its int extra named tab. It goes from a grid of types to a list of items to one item's details.
 * Each test starts the full app first so Data is loaded, then builds this screen directly from an
 * intent.
 */
package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GridAndListActivityTest {
	PeterburgActivity main;

	@Before
	public void startApp() {
		main = App.start().get();
	}

	private GridAndListActivity open(int tab) {
		// tab 0 is sights, 1 hotels and 2 meals, as the headers asserted below show.
		Intent intent = new Intent(main, GridAndListActivity.class).putExtra("tab", tab);
		GridAndListActivity screen = Robolectric.buildActivity(GridAndListActivity.class, intent).setup().get();
		App.idle();
		return screen;
	}

	private static String header(GridAndListActivity a) {
		return ((TextView) a.findViewById(R.id.tileBarSights)).getText().toString();
	}

	@Test
	public void sightsHotelsAndMeals() {
		GridAndListActivity sights = open(0);
		assertEquals("Места", header(sights));
		assertEquals(4, ((GridView) sights.findViewById(R.id.sightsGrid)).getAdapter().getCount());
		// Setting a last position before opening the list lets the distances and the route's start
		// point use it.
		LocationUpdater.lastlat = 59.9341;
		LocationUpdater.lastlon = 30.3061;
		App.clickCell(sights, R.id.sightsGrid, 0);
		assertEquals("Музеи", header(sights));
		assertEquals("Кунсткамера, Русский музей, Эрмитаж", App.rows(sights, R.id.sightsList));
		App.click(sights, R.id.btnImgSort);
		// btnImgSort opens the sort panel. Sorting by distance from this point puts Эрмитаж first.
		App.click(sights, R.id.btnSortDist);
		assertEquals("Эрмитаж, Кунсткамера, Русский музей", App.rows(sights, R.id.sightsList));
		App.clickCell(sights, R.id.sightsList, 0);
		assertEquals("Эрмитаж", header(sights));
		App.click(sights, R.id.btnAdress);
		assertEquals("Дворцовая площадь, 2", ((TextView) sights.findViewById(R.id.txtInformation)).getText().toString());
		App.click(sights, R.id.btnMap);
		assertEquals("geo:0,0?q=59.939832,30.31456 (Эрмитаж)", shadowOf(sights).getNextStartedActivity().getData().toString());
		// The route link starts at the last position and ends at the item's coordinates.
		App.click(sights, R.id.btnRoute);
		assertEquals("http://maps.google.com/maps?saddr=59.9341,30.3061&daddr=59.939832,30.31456",
				shadowOf(sights).getNextStartedActivity().getData().toString());
		App.click(sights, R.id.iWasHere);
		assertTrue(Data.sightsMap.get("Музеи").get(0).visited);
		assertTrue(App.back(sights));
		// With Эрмитаж now visited, btnIgnore hides it, and the first row opens Кунсткамера, so
		// taps follow the shown rows.
		App.click(sights, R.id.btnIgnore);
		assertEquals("Кунсткамера, Русский музей", App.rows(sights, R.id.sightsList));
		App.clickCell(sights, R.id.sightsList, 0);
		assertEquals("Кунсткамера", header(sights));
		assertTrue(App.back(sights));
		((EditText) sights.findViewById(R.id.etSearch)).setText("русск");
		App.clickCell(sights, R.id.sightsList, 0);
		assertEquals("Русский музей", header(sights));
		// Two backs go from details to list and from list to grid.
		assertTrue(App.back(sights));
		assertTrue(App.back(sights));
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutGrid));

		GridAndListActivity hotels = open(1);
		assertEquals("Отели", header(hotels));
		App.clickCell(hotels, R.id.sightsGrid, 0);
		App.clickCell(hotels, R.id.sightsList, 1);
		assertEquals("Октябрьская", header(hotels));
		assertEquals(View.GONE, App.visibility(hotels, R.id.btnOpenHours));
		assertEquals(View.GONE, App.visibility(hotels, R.id.iWasHere));
		App.click(hotels, R.id.btnPhone);
		Intent call = shadowOf(hotels).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+78125550301", call.getData().toString());

		GridAndListActivity meals = open(2);
		assertEquals("Еда", header(meals));
		// Cell 3, the random place, opens details directly, yet back lands on the list rather than
		// the grid.
		App.clickCell(meals, R.id.sightsGrid, 3);
		assertEquals(View.VISIBLE, App.visibility(meals, R.id.layoutInfo));
		assertTrue(App.back(meals));
		assertEquals(View.VISIBLE, App.visibility(meals, R.id.layoutList));
	}

	@Test
	public void tappedRowOfAFilteredListOpensItsItem() {
		GridAndListActivity sights = open(0);
		App.clickCell(sights, R.id.sightsGrid, 0);
		((EditText) sights.findViewById(R.id.etSearch)).setText("эР");
		// Idling before reading the rows lets any work queued by the text change finish.
		App.idle();
		assertEquals("Эрмитаж", App.rows(sights, R.id.sightsList));
		App.clickCell(sights, R.id.sightsList, 0);
		assertEquals("Эрмитаж", header(sights));

		App.back(sights);
		App.back(sights);
		// Opening another type and coming back must reset the search, so row 2 of the full
		// title-ordered list is Эрмитаж again.
		App.clickCell(sights, R.id.sightsGrid, 1);
		App.back(sights);
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.clickCell(sights, R.id.sightsList, 2);
		assertEquals("Эрмитаж", header(sights));
	}

	@Test
	public void backOnTheGridLeavesTheScreen() {
		ActivityController<GridAndListActivity> screen = Robolectric.buildActivity(GridAndListActivity.class,
				new Intent(main, GridAndListActivity.class).putExtra("tab", 0)).setup();
		GridAndListActivity sights = screen.get();
		assertTrue(App.back(sights));
		// The key-up half completes the back press that App.back began, and that finishes the
		// activity.
		sights.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(sights.isFinishing());
		screen.pause().stop().destroy();
		// Destroying the finished screen must remove it from LocationUpdater.gl.
		assertFalse(LocationUpdater.gl.contains(sights));
	}
}
