/*
 * Robolectric tests of the Qibla compass screen with the device placed in Paris. The screen needs
 * both a known position and an orientation sensor, and finishes when either is missing. When both
 * are present, an orientation event turns the dial and the needle, and angle measures each turn by
 * drawing the view and reading the rotation left on the canvas.
 */
package zenvoMex.prayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;

import com.zenvoMex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import zenvoMex.Appareil;
import zenvoMex.activity.Demarrage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiblaTest {
	private Application app;

	@Before
	public void paris() {
		app = RuntimeEnvironment.getApplication();
		Appareil.position(48.8566, 2.3522);
	}

	/** The angle, clockwise from the top, by which the view turns what it draws. */
	private static double angle(View v) {
		// Draws the view into a bitmap of its own size so its drawing code applies its rotation to
		// the canvas.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		float[] m = new float[9];
		c.getMatrix().getValues(m);
		// For a rotation matrix the skew-Y cell holds the sine and the scale-X cell the cosine;
		// turning by 30° gives 0.5 and about 0.866, and atan2 of these is 30°.
		return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}

	/** With no known position there is no bearing to show: the screen says so and closes. */
	@Test
	public void sansPositionLEcranSeFerme() {
		// Removes the last known GPS position while a compass is present, so only the missing
		// position can close the screen.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Qibla a = Robolectric.buildActivity(Qibla.class, new Intent(app, Qibla.class)).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(app.getString(R.string.alert_position), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aiguilleVersLaKaabaSelonLeCap() throws Exception {
		ShadowSensorManager capteurs = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor boussole = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		capteurs.addSensor(boussole);
		Qibla a = Robolectric.buildActivity(Qibla.class, new Intent(app, Qibla.class)).setup().get();
		assertFalse(a.isFinishing());
		// An orientation event whose first value, the azimuth, is 30°.
		capteurs.sendSensorEventToListeners(SensorEventBuilder.newBuilder(boussole, new float[] { 30, 0, 0 }).build());
		// device heading 30° east of north: the dial turns back by 30°, the needle shows the
		// qibla of Paris (about 119° from north) relative to the heading
		assertEquals(-30, angle(a.findViewById(R.id.mycompassview)), 0.5);
		// The wider tolerance allows for the approximate bearing used in the expected value.
		assertEquals(119 - 30, angle(a.findViewById(R.id.needlecompass)), 1.5);
		Demarrage.capture(a, "prayer-qibla");
	}

	@Test
	public void sansBoussoleLEcranSeFerme() {
		// No orientation sensor is added, so the screen finishes even though a position is known.
		assertTrue(Robolectric.buildActivity(Qibla.class, new Intent(app, Qibla.class)).setup().get().isFinishing());
	}
}
