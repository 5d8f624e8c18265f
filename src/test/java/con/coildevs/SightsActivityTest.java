/*
 * Exercises the sights tab in depth. It covers moving between grid, list and details, search,
 * sorting, hiding visited items, distance text and the sliding info panel. It also covers photo
 * flipping, and drag, pinch and double tap on the shown photo. Each test starts the app and opens
 * tab 1, and the gestures are raw touch events built by App.touch.
 */
package con.coildevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SightsActivityTest {
	PeterburgActivity main;
	SightsActivity sights;

	@Before
	public void openSightsTab() {
		main = App.start().get();
		sights = App.tab(main, 1);
	}

	private String header() {
		return ((TextView) sights.findViewById(R.id.tileBarSights)).getText().toString();
	}

	private void search(String text) {
		((EditText) sights.findViewById(R.id.etSearch)).setText(text);
		App.idle();
	}

	@Test
	public void gridListDetailsAndBack() {
		// Four cells: three sight types and the random place last.
		assertEquals(4, sights.gridView.getAdapter().getCount());
		App.clickCell(sights, R.id.sightsGrid, 0);
		assertEquals("Кунсткамера, Русский музей, Эрмитаж", App.rows(sights, R.id.sightsList));
		// Row 2 in title order is Эрмитаж.
		App.clickCell(sights, R.id.sightsList, 2);
		assertEquals("Эрмитаж", header());
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutInfo));
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.flipper));

		App.click(sights, R.id.btnMap);
		Intent map = shadowOf(sights).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=59.939832,30.31456 (Эрмитаж)", map.getData().toString());
		App.click(sights, R.id.btnRoute);
		assertEquals("http://maps.google.com/maps?saddr=0.0,0.0&daddr=59.939832,30.31456",
				shadowOf(sights).getNextStartedActivity().getData().toString());

		App.click(sights, R.id.iWasHere);
		App.click(sights, R.id.btnInFavour);
		Sights hermitage = Data.sightsMap.get("Музеи").get(2);
		// Both boxes set their flags on the Sights object held in Data's map.
		assertTrue(hermitage.visited && hermitage.favorite);

		assertTrue(App.back(sights));
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutList));
		assertTrue(App.back(sights));
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutGrid));
		assertFalse(App.back(sights));
	}

	@Test
	public void searchMatchesAnyPartIgnoringCase() {
		App.clickCell(sights, R.id.sightsGrid, 0);
		search("эРм");
		assertEquals("Эрмитаж", App.rows(sights, R.id.sightsList));
		search("У");
		// Upper-case У matches the lower-case у in Кунсткамера and Русский музей, but not in
		// Эрмитаж.
		assertEquals("Кунсткамера, Русский музей", App.rows(sights, R.id.sightsList));
		search("собор");
		assertEquals("", App.rows(sights, R.id.sightsList));
		search("");
		assertEquals("Кунсткамера, Русский музей, Эрмитаж", App.rows(sights, R.id.sightsList));
	}

	@Test
	public void sortsByNameOrDistanceAndHidesVisited() {
		// This position lies nearest to Эрмитаж, then Кунсткамера, then Русский музей.
		LocationUpdater.lastlat = 59.9341;
		LocationUpdater.lastlon = 30.3061;
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.click(sights, R.id.btnImgSort);
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutSort));
		App.click(sights, R.id.btnSortDist);
		assertEquals("Эрмитаж, Кунсткамера, Русский музей", App.rows(sights, R.id.sightsList));
		App.click(sights, R.id.btnSortName);
		assertEquals("Кунсткамера, Русский музей, Эрмитаж", App.rows(sights, R.id.sightsList));

		// Marking Кунсткамера visited directly in Data is enough for btnIgnore to hide it, and a
		// second press shows it again.
		Data.sightsMap.get("Музеи").get(0).visited = true;
		App.click(sights, R.id.btnIgnore);
		assertEquals("Русский музей, Эрмитаж", App.rows(sights, R.id.sightsList));
		App.click(sights, R.id.btnIgnore);
		assertEquals("Кунсткамера, Русский музей, Эрмитаж", App.rows(sights, R.id.sightsList));
	}

	@Test
	public void distanceInMetresKilometresOrNoFix() {
		App.clickCell(sights, R.id.sightsGrid, 0);
		// With the zeroed position from App.start, the distance is replaced by a placeholder text.
		assertEquals("[расстояние недоступно]", sights.tempList.get(0).get("distance"));
		LocationUpdater.lastlat = 59.9341;
		LocationUpdater.lastlon = 30.3061;
		// Re-sorting rebuilds the list with the new position. Under a kilometre reads as whole
		// metres and above it as kilometres with three decimals, so about one and a half
		// kilometres shows as 1.5xx км.
		App.click(sights, R.id.btnSortName);
		assertTrue(sights.tempList.get(0).get("distance").matches("8\\d\\d метров\\."));
		assertTrue(sights.tempList.get(1).get("distance").matches("1\\.5\\d\\d км\\."));
	}

	@Test
	public void infoButtonSlidesPanelAndSameButtonClosesIt() {
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.clickCell(sights, R.id.sightsList, 2);
		TextView text = sights.findViewById(R.id.txtInformation);
		App.click(sights, R.id.btnAdress);
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.linLayoutInfotmation));
		assertEquals("Дворцовая площадь, 2", text.getText().toString());
		// Pressing another info box unchecks the first. Pressing the checked box again closes the
		// panel and unchecks it.
		App.click(sights, R.id.btnCost);
		assertFalse(((CheckBox) sights.findViewById(R.id.btnAdress)).isChecked());
		App.click(sights, R.id.btnCost);
		assertEquals(View.GONE, App.visibility(sights, R.id.linLayoutInfotmation));
		assertFalse(((CheckBox) sights.findViewById(R.id.btnCost)).isChecked());
	}

	private ImageView shownPhoto() {
		ViewFlipper flipper = sights.findViewById(R.id.flipper);
		return (ImageView) flipper.getCurrentView();
	}

	@Test
	public void photosFlipBothWaysAndWrap() {
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.clickCell(sights, R.id.sightsList, 2);
		// Photos are told apart by colour, so Эрмитаж's three photos must differ at the sampled
		// pixel.
		int first = App.shownColor(sights);
		App.fling(sights, 300, 50);
		int second = App.shownColor(sights);
		assertTrue(first != second);
		// A right swipe goes back to the first photo. Another one wraps from the first to the
		// last, which differs from both.
		App.fling(sights, 50, 300);
		assertEquals(first, App.shownColor(sights));
		App.fling(sights, 50, 300);
		assertTrue(App.shownColor(sights) != first && App.shownColor(sights) != second);

		App.back(sights);
		App.clickCell(sights, R.id.sightsList, 1);
		int russian = App.shownColor(sights);
		App.fling(sights, 300, 50);
		assertTrue(russian != App.shownColor(sights));
	}

	private float[] matrix() {
		float[] v = new float[9];
		shownPhoto().getImageMatrix().getValues(v);
		return v;
	}

	@Test
	public void dragPansAndPinchZoomsNotBelowFit() {
		App.clickCell(sights, R.id.sightsGrid, 0);
		App.clickCell(sights, R.id.sightsList, 2);
		float[] fit = matrix();
		// A one-finger drag from 100,100 to 140,130 must move the image by exactly 40 and 30
		// pixels.
		App.touch(sights, MotionEvent.ACTION_DOWN, 0, 100, 100);
		App.touch(sights, MotionEvent.ACTION_MOVE, 500, 140, 130);
		App.touch(sights, MotionEvent.ACTION_UP, 1000, 140, 130);
		float[] moved = matrix();
		assertEquals(fit[Matrix.MTRANS_X] + 40, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(fit[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.01);

		// Marks the second pointer, index 1, going down. The two fingers start the pinch 100
		// pixels apart.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		App.touch(sights, MotionEvent.ACTION_DOWN, 2000, 100, 100);
		App.touch(sights, pointerDown, 2000, 100, 100, 200, 100);
		// Spreading to 200 pixels apart doubles the scale: 200/100 times the fit scale.
		App.touch(sights, MotionEvent.ACTION_MOVE, 2500, 50, 100, 250, 100);
		assertEquals(2 * fit[Matrix.MSCALE_X], matrix()[Matrix.MSCALE_X], 0.01);
		// Closing to 20 pixels apart would give 20/100, that is 0.2 of the fit scale, but the
		// scale must end at getMinZoomScale instead.
		App.touch(sights, MotionEvent.ACTION_MOVE, 3000, 140, 100, 160, 100);
		assertEquals(sights.getMinZoomScale(), matrix()[Matrix.MSCALE_X], 0.01);
		App.touch(sights, MotionEvent.ACTION_MOVE, 3500, 0, 100, 300, 100);
		App.touch(sights, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3600, 0, 100, 300, 100);
		App.touch(sights, MotionEvent.ACTION_UP, 3600, 0, 100);

		// Two taps at one point, 150 ms apart, form a double tap, which must restore both the fit
		// scale and the fit position.
		App.touch(sights, MotionEvent.ACTION_DOWN, 4000, 150, 150);
		App.touch(sights, MotionEvent.ACTION_UP, 4050, 150, 150);
		App.touch(sights, MotionEvent.ACTION_DOWN, 4150, 150, 150);
		App.touch(sights, MotionEvent.ACTION_UP, 4200, 150, 150);
		assertEquals(fit[Matrix.MSCALE_X], matrix()[Matrix.MSCALE_X], 0.01);
		assertEquals(fit[Matrix.MTRANS_X], matrix()[Matrix.MTRANS_X], 0.01);
	}

	@Test
	public void randomCellOpensASightAndBackGoesToGrid() {
		App.clickCell(sights, R.id.sightsGrid, 3);
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutInfo));
		String title = header();
		boolean known = false;
		// Only the first three types are searched, since the fourth is the random place itself.
		for (Type t : Data.sightTypes.subList(0, 3))
			for (Sights s : Data.sightsMap.get(t.name))
				known |= s.title.equals(title);
		assertTrue(known);
		App.back(sights);
		assertEquals(View.VISIBLE, App.visibility(sights, R.id.layoutGrid));
	}
}
