/*
 * Runs a forgotten-password screen. The email field is checked for emptiness, then a worker thread
 * sends the address to WSPassword while a progress dialog blocks the screen. The worker maps the
 * answer to code 1 (no answer or no status), code 2 (a status other than OK) or code 3 (OK). The
 * handler on the UI thread dismisses the dialog, shows the matching toast, and closes the screen
 * only on success.
 */
package zenvoMex.connexion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.donnees.Reponse;

public class EcranPassword extends Activity implements View.OnClickListener, Runnable{
  private EditText  txtEmail;
  private Button btnEnvoyer;
  private Button retour;
  /**
   * Set by the worker thread before it sends its message; the handler itself reads only msg.what.
   */
  Reponse reponse;
  	
	private ProgressDialog pd;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pasword);
		//association des objets graphiques (inscription)
		txtEmail=(EditText)findViewById(R.id.password_email);
		btnEnvoyer=(Button)findViewById(R.id.password_envoyer);
		retour=(Button)findViewById(R.id.back);
		btnEnvoyer.setOnClickListener(EcranPassword.this);
		retour.setOnClickListener(EcranPassword.this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
						finish();
		break;
		case R.id.password_envoyer:
				if(validation()){
					launchWait();
				}
		break;
		default:
			break;
		}
		}
	
	private boolean validation(){
		boolean toReturn=false;
		if("".equals(txtEmail.getText().toString())){
			Toast toast =Toast.makeText(EcranPassword.this, getResources().getString(R.string.alert_email_requis),Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			toReturn=true;
		}
		return toReturn;
	}
	/**
	 * Built on the main thread, so messages from run are handled on the UI thread. pd must already
	 * exist, which launchWait ensures by showing the dialog before the thread starts.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			
			pd.dismiss();
			switch (msg.what) {
			case 1:
				Toast toast2 =Toast.makeText(EcranPassword.this, getResources().getString(R.string.alert_problem_communication),Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			case 2:
				Toast toast3 =Toast.makeText(EcranPassword.this, getResources().getString(R.string.alert_email_not_existe),Toast.LENGTH_SHORT);
				toast3.setGravity(Gravity.CENTER, 0, 0);
				toast3.show();
			break;
			case 3:
				
				Toast toast =Toast.makeText(EcranPassword.this, getResources().getString(R.string.info_password_envoyer),Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
				break;
			default:
				break;
			}

		}
	
};

	private void launchWait(){//affichage d'une boite de dilaogue pour la progression du  processus d'ajout
		pd = ProgressDialog.show(this, "",getResources().getString(R.string.veuillez_patienter), true, false);
		Thread thread = new Thread(this);
		thread.start();
		}
	public void run() {
		WSPassword ws=new WSPassword(txtEmail.getText().toString());
		reponse=ws.runJSONParser();
		// The status is tested for null before equals, so a reply that parsed but has no status
		// counts as a communication failure instead of throwing.
		if(reponse==null){
			handler.sendEmptyMessage(1);
		}else if(reponse.getStatut()==null){
			handler.sendEmptyMessage(1);
		}else if(!reponse.getStatut().equals("OK")){
			handler.sendEmptyMessage(2);
		}else {
			handler.sendEmptyMessage(3);
		}
		
	
	}

}
