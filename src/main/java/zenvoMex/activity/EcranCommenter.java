/*
 * Lets the user rate and comment an address passed in the intent under "adresse". The user comes
 * from the file "user.zenvoMex". The rating bar keeps note up to date. OK rejects empty text,
 * shows a blocking progress dialog and starts run on a worker thread, which sends the comment
 * through WSCommenter and stores the reply in reponse. The handler then dismisses the dialog and
 * shows a toast for the result. Only a reply with status "OK" closes the screen.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.Reponse;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.webService.WSCommenter;

/**
 * Cette classe permet à un utilisateur de commenter une adresse
 */

public class EcranCommenter extends Activity implements View.OnClickListener, Runnable {
	
	private JAdresse adresse;
	private ProgressDialog pd;
	
	private RatingBar ratingBar;
	private EditText txtCommentaire;
	User user;
	
	
	/**
	 * Holds the rating as a whole number. It starts at 1 so a submit without touching the bar
	 * still sends 1.
	 */
	private int note = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_commenter);
		adresse = (JAdresse) getIntent().getExtras().getSerializable("adresse");
		
		Button fermer = (Button) findViewById(R.id.ajout_top_retour);
		Button ok = (Button) findViewById(R.id.ajout_top_ok);
		ratingBar = (RatingBar) findViewById(R.id.popup_commenter_star);
		txtCommentaire = (EditText) findViewById(R.id.popup_commenter_commentaire);
		
		fermer.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	         public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	        	 // The cast cuts off the fraction, so 3.5 stars gives 3 and 0.5 gives 0.
	        	 note = (int) rating;
	         }
	   });
		
		PersisteFile persiste = new PersisteFile(this);
		user = (User) persiste.getInfoUser("user.zenvoMex");
	}
	
	
	/**
	 * DEfinition des action possible sur l ecran
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ajout_top_retour:
			finish();
			break;

		case R.id.ajout_top_ok:
			// Only an exactly empty text is refused; a text of spaces is sent.
			if(txtCommentaire.getText().toString().equals("")){
				Toast toast = Toast.makeText(this, getResources().getString(R.string.alert_commentaire_oblgatoire), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				// A rating of 0, for example from 0.5 stars, is raised to the minimum of 1.
				if(note == 0)
					note = 1;
				
				launchWait();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Permet d attendre la reception a reponse de la requette
	 */
	private void launchWait() {
		// Indeterminate and not cancelable, so the user cannot dismiss it. Only the handler
		// removes it.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.veuillez_patienter), true, false);
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Ce handler affiche le résultat de l envoi du commentaire
	 */
	private Reponse reponse;
	/**
	 * reponse is written on the worker thread before sendEmptyMessage, so the handler sees the
	 * value for that request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so that every outcome removes the waiting dialog.
			pd.dismiss();
			if (msg.what == 1) {
					// A null reply means no answer came, and the internet alert is shown.
					if(reponse == null){
						Toast toast = Toast.makeText(EcranCommenter.this, getResources().getString(R.string.alert_internet), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else if(!reponse.getStatut().equals("OK")){
						Toast toast = Toast.makeText(EcranCommenter.this, reponse.getStatut()+" "+getResources().getString(R.string.alert_problem_communication), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						Toast toast = Toast.makeText(EcranCommenter.this, getResources().getString(R.string.info_commentaire_ajoute), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						finish();
					}
			}
		}
	};

	/**
	 * Execution Asynchrone
	 */
	@Override
	public void run() {
		// Runs on the worker thread. It reads the EditText here and needs user from user.zenvoMex;
		// a null user throws at this point.
		String	language = getResources().getConfiguration().locale.getLanguage();
		// The language code of the current locale, such as "fr", is sent with the comment.
		WSCommenter ws = new WSCommenter(language, adresse.getId(), adresse.getType(), note, txtCommentaire.getText().toString(), user.getId());
		reponse = ws.runJSONParser();
		handler.sendEmptyMessage(1);
	}
}
