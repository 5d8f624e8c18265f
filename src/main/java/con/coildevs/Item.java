/*
 * Common fields of a listed place: coordinates, texts, computed distance, favorite flag, id.
 */
package con.coildevs;

public abstract class Item {
	String title;
	float distance;
	double loclat;
	double loclon;
	String price;
	String address;
	String[] photo;
	String description;
	String type;
	String openhours;	
	
	boolean favorite=false;
	
	int id;
}
