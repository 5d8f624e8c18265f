/*
 * Collects location fixes from the GPS and network providers through one shared static listener.
 * It keeps the latest latitude and longitude in static fields and tells every registered
 * LocationInterface to refresh. All state is static, so constructing an instance sets the shared
 * context and manager and starts both providers, while disable stops them.
 */
package con.coildevs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class LocationUpdater {
  static LocationManager mlocManager;
  static Context ctx;
  static LocationListener ml;
  static int tempcounter;

  static ArrayList<LocationInterface> gl = new ArrayList<LocationInterface>();
  static {
    ml=new MyLocationListener();
  }

  public static void add(LocationInterface element) { // добавление обновляемого класса
    gl.add(element);
  }

  LocationUpdater(Context context) {
    ctx = context;
    mlocManager = (LocationManager) ctx
        .getSystemService(Context.LOCATION_SERVICE);
    
    //Получение координат по GPS или из Сети
    mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
        ml);
    mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
        0, ml);



  }

  /**
   * Removes ml from every provider. Subscribers stay until their screens are destroyed; a new
   * LocationUpdater starts the updates again.
   */
  public static void disable() {
    mlocManager.removeUpdates(ml);


  }

  /**
   * Both stay 0 until the first fix arrives.
   */
  public static double lastlat = 0;
  public static double lastlon = 0;

  public static class MyLocationListener implements LocationListener {

    public void onLocationChanged(Location loc) {
      // Coordinates are stored before subscribers are notified, so each refreshList call reads the
      // new fix.
      lastlat = loc.getLatitude();
      lastlon = loc.getLongitude();

      for (LocationInterface g : gl) {
        g.refreshList();

      }

      tempcounter++;

    }

    public void onProviderDisabled(String provider) {
      Log.d("location", provider + " disabled!");
    }

    public void onProviderEnabled(String provider) {
      Log.d("location", provider + " enabled!");
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
  }


}
