/*
 * Supplies comparators that order Item objects by title ignoring case, or by distance ascending.
 * Both cast their arguments, so a list holding anything other than an Item throws
 * ClassCastException.
 */
package con.coildevs;

import java.util.Comparator;

public class Sort { //сортировки

	public static Comparator<Object> getSortName(){
		return new Comparator<Object>() { //сортировка списка по названию
			public int compare(Object _l, Object _r) {

				Item l = (Item) _l;
				Item r = (Item) _r;
				return l.title.compareToIgnoreCase(r.title);
			}

		};

	}

	public static Comparator<Object> getSortDist(){
		return new Comparator<Object>() { // сортировка списка по расстоянию
			// от пользователя
			public int compare(Object _l, Object _r) {

				Item l = (Item) _l;
				Item r = (Item) _r;
				return Double.compare(l.distance, r.distance);
			}

		};

	}

}
