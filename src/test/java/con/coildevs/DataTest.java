/*
 * Parses the raw resources for sights, hotels and meals through Data and checks the resulting
 * types, items and fields. Types are parsed first, then a list is prepared for each type name, and
 * only then are items filed under them. The last test shows that items can't be filed without that
 * map.
 */
package con.coildevs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void typesPairWithTheirIconsAndEndWithTheRandomPlace() {
		ArrayList<Type> types = new ArrayList<Type>();
		Data.parseTypes(ctx, R.raw.meals, "MealType", types);
		// Parsing into the same list twice must still leave four types, so a parse does not add to
		// what the list already held. The last type is the random place.
		Data.parseTypes(ctx, R.raw.meals, "MealType", types);
		assertEquals(4, types.size());
		assertEquals("Кафе", types.get(1).name);
		assertEquals("cafe_icon", types.get(1).img);
		assertEquals("bar_icon", types.get(2).img);
		assertEquals("Случайное место", types.get(3).name);
		assertEquals("random_place", types.get(3).img);
	}

	private Map<String, ArrayList<Others>> parse(int raw, String header, String tag, String phone, boolean meals) {
		ArrayList<Type> types = new ArrayList<Type>();
		Data.parseTypes(ctx, raw, header, types);
		Map<String, ArrayList<Others>> map = new HashMap<String, ArrayList<Others>>();
		Data.prepareMapOthers(map, types);
		// tag names the item element and phone names the attribute read as the phone. meals
		// decides whether photos are read, so hotels parsed with false get none.
		Data.parseOthers(ctx, raw, map, tag, phone, meals);
		return map;
	}

	@Test
	public void itemsGoUnderTheirTypesWithTheirOwnPhoneTagAndPhotos() {
		Others hotel = parse(R.raw.hotels, "HotelType", "Hotel", "telephone", false).get("5 звёзд").get(1);
		assertEquals(304, hotel.id);
		assertEquals("Гранд Отель Европа", hotel.title);
		assertEquals("+78125550304", hotel.phone);
		assertEquals(59.9351, hotel.loclat, 1e-9);
		assertNull(hotel.photo);

		Map<String, ArrayList<Others>> meals = parse(R.raw.meals, "MealType", "Meal", "phone", true);
		assertEquals(0, meals.get("Случайное место").size());
		Others palkin = meals.get("Рестораны").get(0);
		assertEquals("+78125550205", palkin.phone);
		assertArrayEquals(new String[] {"205_1.jpg", "205_2.jpg", "205_3.jpg"}, palkin.photo);
		// Reading meals with the hotel phone attribute name gives no phone, because the attribute
		// name comes from the argument.
		assertNull(parse(R.raw.meals, "MealType", "Meal", "telephone", true).get("Кафе").get(0).phone);

		// Sights use Data's shared static type list and map rather than local ones.
		Data.parseTypes(ctx, R.raw.sights, "SightType", Data.sightTypes);
		Data.prepareMapSights(Data.sightsMap, Data.sightTypes);
		Data.parseSights(ctx);
		Sights hermitage = Data.sightsMap.get("Музеи").get(0);
		assertEquals("Дворцовая площадь, 2", hermitage.address);
		assertEquals(3, hermitage.photo.length);
	}

	@Test
	public void anItemOfAnUnknownTypeFailsTheParse() {
		try {
			// An empty map has no list for the first hotel's type, so the parse must throw.
			Data.parseOthers(ctx, R.raw.hotels, new HashMap<String, ArrayList<Others>>(), "Hotel", "telephone", false);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
