/*
 * Lets the user send a message to a bank. onCreate reads the Bank from the intent extra "bank" and
 * the stored user, and pre-fills name and email. Pressing OK with an empty message shows a toast.
 * Otherwise launchWait shows a blocking progress dialog and runs this Runnable on a worker thread.
 * That thread calls WSContacter and signals the handler, which on the main thread dismisses the
 * dialog and reports the outcome. The reponse field is the hand-off between the worker thread and
 * the handler.
 */
package zenvoMex.bank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.donnees.Bank;
import zenvoMex.donnees.Reponse;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;

public class EcranContacter extends Activity implements View.OnClickListener,Runnable{

		private Bank adresse;
		private EditText txtMessage;
		private EditText txtNom;
		private EditText txtEmail;
		private ProgressDialog pd;
		private Reponse reponse;

		User user;

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.contacter);

			// Requires the launching intent to carry extras with a serializable Bank under "bank".
			adresse = (Bank) this.getIntent().getExtras().getSerializable("bank");

			Button fermer = (Button) this.findViewById(R.id.ajout_top_retour);
			Button ok = (Button) this.findViewById(R.id.ajout_top_ok);
			TextView titre = (TextView) this.findViewById(R.id.ajout_top_titre);
			titre.setText(R.string.contacter);
			txtMessage = (EditText) findViewById(R.id.text_message);
			txtNom = (EditText) findViewById(R.id.text_nom);
			txtEmail = (EditText) findViewById(R.id.text_email);

			fermer.setOnClickListener(this);
			ok.setOnClickListener(this);

			PersisteFile p = new PersisteFile(EcranContacter.this);
			user = (User) p.getInfoUser("user.zenvoMex");

			txtNom.setText(user.getNom()+" "+user.getPrenom());
			txtEmail.setText(user.getEmail());

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.ajout_top_retour:		
				finish();
				break;

			case R.id.ajout_top_ok:

				// Only an exactly empty message is rejected; a message of spaces is sent.
				if(txtMessage.getText().toString().equals("")){
					Toast toast= Toast.makeText(EcranContacter.this, getResources().getString(R.string.alert_message_obligatoir), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
		
				}
				else launchWait();

				break;
			}
		}

		private void launchWait(){	
			// Indeterminate and not cancelable, so the user waits until the handler dismisses it.
			pd = ProgressDialog.show(EcranContacter.this, "", getResources().getString(R.string.veuillez_patienter), true,false);
			Thread thread = new Thread(EcranContacter.this);
			thread.start();
		}


		@Override
		public void run() {

			// The edited name and email fields are not read here. The stored user's nom and email
			// are sent with the message text, the bank's id, name and site, and the device
			// language.
			WSContacter ws = new WSContacter(getResources().getConfiguration().locale.getLanguage(),adresse.getId(),adresse.getName(),adresse.getSite(),user.getNom(),user.getEmail(),txtMessage.getText().toString());
			reponse = ws.runJSONParser();
			// what 1 tells the handler that reponse now holds the result, or null.
			handler.sendEmptyMessage(1);


		}
		/**
		 * Created with no Looper argument, so it is bound to the thread building the activity and
		 * its messages run on the UI thread.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Dismissed first so the dialog closes whatever the outcome.
				pd.dismiss();

				if (msg.what == 1) {

					// A null reponse means no parsed reply came back, shown as a connection alert.
					if (reponse == null) {
						Toast toast= Toast.makeText(EcranContacter.this, getResources().getString(R.string.alert_internet), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Only the status "OK" counts as sent and closes the screen; any other
						// status shows a communication alert.
						if (reponse.getStatut().equals("OK")){

							Toast toast= Toast.makeText(EcranContacter.this, getResources().getString(R.string.info_message_envoye), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							
							finish();
						}
						else
						{
							Toast toast= Toast.makeText(EcranContacter.this, getResources().getString(R.string.alert_problem_communication), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

					}

				}
			}
		};
	}
