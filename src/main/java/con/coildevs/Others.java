package con.coildevs;

/**
 * Item for hotels and meals, adding a phone number.
 */
public class Others extends Item {
    String phone;

    //для hotels и meals
}
