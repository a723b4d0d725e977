/*
 * Fetches a driving route between two positions from the itinerary web service and lists its
 * steps. onCreate reads the destination, origin and search type, then launchWait shows a blocking
 * progress dialog and starts a worker thread running run(). The worker stores the parsed result in
 * the itineraire field and posts 1 or 0 to the handler. The handler runs on the main thread,
 * dismisses the dialog, and either fills the list or reports failure and closes the screen.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.adresses.adapter.ItineraireAdapter;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.itineraire.Itineraire;
import zenvoMex.webService.WSItineraire;

/**Screen of an itinary*/
public class EcranItineraire extends Activity implements Runnable, View.OnClickListener{
	
	private Position destination;
	private Position origin;
	private ListView listView;
	private ProgressDialog pd;
	private Itineraire itineraire;
	private Button btnRetour;
	private int typeRecherche;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail_itineraire_mosquee);
		
		destination = (Position)getIntent().getExtras().get("position");
		
		typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
		
		btnRetour = (Button)findViewById(R.id.btn_retour);
		btnRetour.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.detail_itineraire_mosquee_list);
		
		origin = (Position)getIntent().getExtras().get("origin");
		
		switch(typeRecherche){
		default:
			launchWait();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_retour:
			finish();
			break;
		}
	}

	/**
	 * The dialog is indeterminate and not cancelable, so it stays until the handler dismisses it.
	 */
	private void launchWait() {
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.progress_chargement), true, false);
		Thread thread = new Thread(this);
		thread.start();
	}
		
	@Override
	public void run() {
		// Runs on the worker thread started by launchWait; the route language follows the device
		// locale, for example "fr" on a French device.
		WSItineraire ws = new WSItineraire(origin, destination, "driving", getResources().getConfiguration().locale.getLanguage());
		itineraire = ws.runJSONParser();
		// Only a non-null result whose status is exactly "OK" counts as success; a null parse
		// result or any other status sends 0.
		if(itineraire != null){
			if(itineraire.getStatus().equals("OK")){
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(0);
			}
		}else{
			handler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch(msg.what){
			case 0: //itineraire introuvable
				Toast toast=Toast.makeText(EcranItineraire.this,getResources().getString(R.string.alert_itineraire_null),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
				finish();
				break;
			case 1: //charger itineraire
				// Only the first leg of the first route is shown, relying on status "OK" meaning
				// both exist.
				ItineraireAdapter itineraireAdapter = new ItineraireAdapter(EcranItineraire.this, itineraire.getRoutes().get(0).getLegs().get(0));
				listView.setAdapter(itineraireAdapter);
				break;
			}
		}
	};
}
