/*
 * One-method callback; HotelsActivity implements refreshList to rebuild its open list.
 */
package con.coildevs;

public interface LocationInterface {

	public void refreshList();
}
