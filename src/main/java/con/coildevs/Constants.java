/*
 * Holds shared integer codes and private file names: the visited and three favorites names are
 * passed to Context file calls in Data, and TAB_SIGHTS, TAB_HOTELS and TAB_MEALS pick a type list
 * in GridAdapter.
 */
package con.coildevs;

public final class Constants {
	public static final int DONT_VIEW_VISITED = 1;
	public static final String FILENAME_VISITED = "visited";
	public static final String FILENAME_FAVORITES_SIGHTS = "favorites_s";
	public static final String FILENAME_FAVORITES_HOTELS = "favorites_h";
	public static final String FILENAME_FAVORITES_MEALS = "favorites_m";
	public static final int SORT_TITLE = 0;
	public static final int SORT_DISTANCE = 1;
	public static final int TAB_SIGHTS = 0;
	public static final int TAB_HOTELS = 1;
	public static final int TAB_MEALS = 2;
	public static final int TAB_ALL = 3;
	public static final int VIEW_VISITED = 0;
	public static final int GRID_LAYOUT = 0;
	public static final int LIST_LAYOUT = 1;
	public static final int ITEM_INFO_LAYOUT = 2;
	
}
