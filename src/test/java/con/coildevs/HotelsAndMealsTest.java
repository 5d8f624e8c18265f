/*
 * Drives the hotels and meals tabs through grid, list and details with real clicks, searches,
 * swipes and back presses. It checks the headers, intents and info texts each screen produces. The
 * last test empties two meal types in Data before pressing the random cell.
 */
package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelsAndMealsTest {
	PeterburgActivity main;

	@Before
	public void startApp() {
		main = App.start().get();
	}

	private static String header(Activity a) {
		return ((TextView) a.findViewById(R.id.tileBarSights)).getText().toString();
	}

	private static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.txtInformation)).getText().toString();
	}

	@Test
	public void hotelsTab() {
		HotelsActivity hotels = App.tab(main, 2);
		// Three cells: two hotel types and the random place last.
		assertEquals(3, ((android.widget.GridView) hotels.findViewById(R.id.sightsGrid)).getAdapter().getCount());
		App.clickCell(hotels, R.id.sightsGrid, 1);
		assertEquals("5 звёзд", header(hotels));
		assertEquals("Астория, Гранд Отель Европа", App.rows(hotels, R.id.sightsList));
		EditText search = hotels.findViewById(R.id.etSearch);
		// A search with no match gives an empty list, and clearing the search brings every row
		// back.
		search.setText("щщ");
		assertEquals("", App.rows(hotels, R.id.sightsList));
		search.setText("");
		assertEquals("Астория, Гранд Отель Европа", App.rows(hotels, R.id.sightsList));
		// Matching ignores case: upper-case ОТЕЛЬ finds Гранд Отель Европа.
		search.setText("ОТЕЛЬ");
		assertEquals("Гранд Отель Европа", App.rows(hotels, R.id.sightsList));
		App.clickCell(hotels, R.id.sightsList, 0);
		assertEquals("Гранд Отель Европа", header(hotels));

		App.click(hotels, R.id.btnPhone);
		Intent call = shadowOf(hotels).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+78125550304", call.getData().toString());
		App.click(hotels, R.id.btnDescription);
		assertEquals("Гостиница XIX века у Невского проспекта.", info(hotels));
		App.click(hotels, R.id.btnMap);
		assertEquals("geo:0,0?q=59.9351,30.3308 (Гранд Отель Европа)",
				shadowOf(hotels).getNextStartedActivity().getData().toString());
		App.click(hotels, R.id.btnInFavour);
		assertTrue(Data.hotelsMap.get("5 звёзд").get(1).favorite);

		assertTrue(App.back(hotels));
		assertEquals(View.VISIBLE, App.visibility(hotels, R.id.layoutList));
		assertTrue(App.back(hotels));
		assertEquals(View.VISIBLE, App.visibility(hotels, R.id.layoutGrid));
		// On the grid, back is not consumed, so it is left to the host.
		assertFalse(App.back(hotels));

		// The random cell picks some hotel, so only the tel: prefix is fixed. Back from it returns
		// straight to the grid.
		App.clickCell(hotels, R.id.sightsGrid, 2);
		assertEquals(View.VISIBLE, App.visibility(hotels, R.id.layoutInfo));
		App.click(hotels, R.id.btnPhone);
		assertTrue(shadowOf(hotels).getNextStartedActivity().getData().toString().startsWith("tel:+7812555030"));
		App.back(hotels);
		assertEquals(View.VISIBLE, App.visibility(hotels, R.id.layoutGrid));
	}

	@Test
	public void mealsTabShowsPhotos() {
		FoodsActivity meals = App.tab(main, 3);
		assertEquals(4, meals.gridView.getAdapter().getCount());
		App.clickCell(meals, R.id.sightsGrid, 0);
		assertEquals("Рестораны", header(meals));
		assertEquals("Палкинъ", App.rows(meals, R.id.sightsList));
		EditText search = meals.findViewById(R.id.etSearch);
		search.setText("щщ");
		assertEquals("", App.rows(meals, R.id.sightsList));
		search.setText("");
		assertEquals("Палкинъ", App.rows(meals, R.id.sightsList));
		App.clickCell(meals, R.id.sightsList, 0);
		assertEquals("Палкинъ", header(meals));
		assertEquals(View.VISIBLE, App.visibility(meals, R.id.flipper));
		// Палкинъ has three photos, matching the three names Data parsed for it.
		assertEquals(3, meals.ImageList.size());
		int first = App.shownColor(meals);
		App.fling(meals, 300, 50);
		assertTrue(first != App.shownColor(meals));
		App.fling(meals, 300, 50);
		App.click(meals, R.id.btnOpenHours);
		assertEquals("Ежедневно 12:00-00:00", info(meals));
		// No location has arrived, so the route starts at 0.0,0.0.
		App.click(meals, R.id.btnRoute);
		assertEquals("http://maps.google.com/maps?saddr=0.0,0.0&daddr=59.9323,30.3489",
				shadowOf(meals).getNextStartedActivity().getData().toString());
		// Back goes from details to list, then from list to grid.
		assertTrue(App.back(meals));
		assertTrue(App.back(meals));
		assertEquals(View.VISIBLE, App.visibility(meals, R.id.layoutGrid));

		App.clickCell(meals, R.id.sightsGrid, 1);
		App.clickCell(meals, R.id.sightsList, 0);
		ViewFlipper flipper = meals.findViewById(R.id.flipper);
		int shown = flipper.getDisplayedChild();
		// Cell 1 is the café type, and the flipper on its first item must also move on a swipe.
		App.fling(meals, 300, 50);
		assertTrue(shown != flipper.getDisplayedChild());
	}

	@Test
	public void randomMealSkipsEmptyTypes() {
		FoodsActivity meals = App.tab(main, 3);
		// Emptying the café and bar types leaves only restaurants with items. The random cell must
		// therefore skip empty types and land on Палкинъ.
		Data.mealsMap.get("Кафе").clear();
		Data.mealsMap.get("Бары").clear();
		App.clickCell(meals, R.id.sightsGrid, 3);
		assertEquals("Палкинъ", header(meals));
		App.back(meals);
		assertEquals(View.VISIBLE, App.visibility(meals, R.id.layoutGrid));
	}
}
