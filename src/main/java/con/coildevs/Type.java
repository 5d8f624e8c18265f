package con.coildevs;

/**
 * A category of sights, hotels or meals: display name plus image file name.
 */
public class Type {

	public String name;
	public String img;

	// для sights, hotels и meals
	// name - название типа. 
	// img - название файла с картинкой
}
