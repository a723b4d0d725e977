/*
 * Edits the prayer-time calculation settings: latitude, longitude and the index of the calculation
 * method, all stored in VARIABLE.settings. Coordinates can be typed, taken from the current device
 * location, or picked on a map activity that returns a Position through onActivityResult. Nothing
 * is written until Save, which commits all three values and returns RESULT_OK so the calling
 * screen knows the settings changed. Back finishes without a result and discards any edits.
 */
package zenvoMex.prayer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.prayer.VARIABLE;
import zenvoMex.prayer.util.GateKeeper;
import zenvoMex.util.ConnectionUtil;

public class CalculationSettingsDialog extends Activity {
	/**
	 * Request code for the map activity; onActivityResult acts only on this code.
	 */
	private static final int CODE_ACTIVITE = 1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings_calculation);

		Button btnRetour = (Button) findViewById(R.id.calculation_retour);
		
		btnRetour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// -999 is the stored marker for "no coordinate yet", and it makes the text field show
		// empty instead of a number.
		float lat = VARIABLE.settings.getFloat("latitude", -999);
		float lon = VARIABLE.settings.getFloat("longitude", -999);

		((EditText) findViewById(R.id.latitude)).setText(lat == -999 ? "" : Float.toString(lat));
		((EditText) findViewById(R.id.longitude)).setText(lon == -999 ? "" : Float.toString(lon));

		Spinner calculation_methods = (Spinner) findViewById(R.id.calculation_methods);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.calculation_methods, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		calculation_methods.setAdapter(adapter);
		Log.i("info","position speener "+VARIABLE.settings.getInt("calculationMethodsIndex", 0));
		// The stored index is used directly as the spinner position, so it must stay in line with
		// the order of R.array.calculation_methods.
		calculation_methods.setSelection(VARIABLE.settings.getInt("calculationMethodsIndex", 0));

		((Button) findViewById(R.id.lookup_gps)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null location means no fix is available; the fields are then left unchanged
				// and the user gets a toast.
				Location l = VARIABLE.getCurrentLocation(CalculationSettingsDialog.this);
				if (l != null) {
					((EditText) findViewById(R.id.latitude)).setText(Double.toString(l.getLatitude()));
					((EditText) findViewById(R.id.longitude)).setText(Double.toString(l.getLongitude()));
				}
				else {
					Toast t = Toast.makeText(CalculationSettingsDialog.this, R.string.alert_gps_null, Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		});
		((Button) findViewById(R.id.geolocalisation)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The map activity is started only when a connection is available; otherwise the
				// user gets a toast and nothing else happens.
				if(ConnectionUtil.isConnected(CalculationSettingsDialog.this)){
					Intent myIntent = new Intent(CalculationSettingsDialog.this, EcranLocationMap.class);
					startActivityForResult(myIntent, CODE_ACTIVITE);
				}
				else{
					Toast t = Toast.makeText(CalculationSettingsDialog.this, R.string.alert_internet, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		});

		((Button) findViewById(R.id.save_settings)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = VARIABLE.settings.edit();
				// A blank or non-numeric field makes parseFloat throw; the exception is swallowed,
				// so that key keeps its previously stored value while the other settings are still
				// saved.
				try {
					editor.putFloat("latitude", Float.parseFloat(
					                ((EditText) findViewById(R.id.latitude)).getText().toString()));
				} catch(Exception e) { }
				try {
					editor.putFloat("longitude", Float.parseFloat(
						        ((EditText) findViewById(R.id.longitude)).getText().toString()));
				} catch(Exception e) { }
				editor.putInt("calculationMethodsIndex",
					((Spinner) findViewById(R.id.calculation_methods)).getSelectedItemPosition());
				// All edits are written in a single commit, after both coordinates have been
				// parsed.
				editor.commit();
				// RESULT_OK tells the caller that settings were saved; returning through Back sets
				// no result.
				CalculationSettingsDialog.this.setResult(RESULT_OK);
				finish();
			}
		});

		((Button) findViewById(R.id.reset_settings)).setOnClickListener(new View.OnClickListener() {
			// Reset only moves the spinner back to the first method; the coordinates are untouched
			// and nothing is saved until Save is pressed.
			public void onClick(View v) {
				((Spinner) findViewById(R.id.calculation_methods)).setSelection(0);
			}
		});
		
		((Button) findViewById(R.id.btn_info)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String nom_version = GateKeeper.getVersionName();
				SpannableString s = new SpannableString(
						getText(R.string.txt_info_calcule_priere).toString().replace("#",nom_version));
		        Linkify.addLinks(s, Linkify.WEB_URLS);
		        
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout l = (LinearLayout) inflater.inflate(R.layout.information, null);
				TextView txt = (TextView) l.findViewById(R.id.information);
				txt.setText(s);
				txt.setMovementMethod(LinkMovementMethod.getInstance());
				
				new AlertDialog.Builder(CalculationSettingsDialog.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setView(l)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
	    case CODE_ACTIVITE:
	        switch (resultCode) {
	        case RESULT_OK :  
	        	
				// The map activity returns the chosen point as a Serializable Position under the
				// key "position".
				Position positionActuelle = (Position) data.getExtras().getSerializable("position");

				((EditText) findViewById(R.id.latitude)).setText(Double.toString(positionActuelle.getLatitude()));
				((EditText) findViewById(R.id.longitude)).setText(Double.toString(positionActuelle.getLongitude()));
	        	break;
	        }

	    }
	}
	
}
