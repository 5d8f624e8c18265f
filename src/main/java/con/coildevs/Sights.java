package con.coildevs;

public class Sights extends Item {
	/**
	 * Every sight starts unvisited until set otherwise.
	 */
	boolean visited = false; // был ли посещён?
}
