package zenvoMex.geoLoc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.zenvoMex.R;

/**
 * Objet permettant l'affichage de différentes informations
 * sur la carte
 * 
 */
public class MaPosition extends MyLocationOverlay
{
   private Bitmap bmp;
   public MaPosition(Context context, MapView mapView)
   {
      super(context,mapView);

      bmp=BitmapFactory.decodeResource(context.getResources(),R.drawable.clouer);

   }

   @Override 
   protected void drawMyLocation(Canvas canvas, MapView mapView,
               Location lastFix, GeoPoint myLocation, long when)
   {
      super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
         //Déssine dans le canvas notre position
         Point screenPts = new Point();

         //convertit la position géographique en point d'écran
         mapView.getProjection().toPixels(myLocation, screenPts);

         //affiche le bitmap au niveau de notre position
         canvas.drawBitmap(bmp, screenPts.x-5, screenPts.y-30, null);            
   }
}
