/*
 * Login screen that checks both fields are filled, then calls the login web service on a
 * background thread behind a progress dialog the user cannot cancel. run() gets a User from
 * WSConnexion, tries to save its avatar as img.png in private storage, and posts one of four codes
 * to a Handler. Because the Handler is built with the activity, it dismisses the dialog and reacts
 * on the UI thread. On success the User is saved to user.zenvoMex through PersisteFile and passed
 * to EcranBienvenu, and this screen finishes.
 */
package zenvoMex.connexion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import zenvoMex.activity.EcranBienvenu;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;

public class EcranConnexion extends Activity implements View.OnClickListener,Runnable{
	private EditText txtmail,txtPassword;
	private Button btnConnecter,btnPassOublie,btnNewCompte,btretour;
	private ProgressDialog pd;
	/**
	 * Written by the worker thread in run and read by the handler in case 4, after the message has
	 * been sent.
	 */
	User user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connexion);
		txtmail = (EditText)findViewById(R.id.connexion_login);
		txtPassword = (EditText)findViewById(R.id.connexion_password);
		btnConnecter = (Button)findViewById(R.id.connexion_se_connecter);
		btnPassOublie = (Button)findViewById(R.id.connexion_passe_oublie);
		btnNewCompte = (Button)findViewById(R.id.connexion_new_compte);
		btretour= (Button)findViewById(R.id.ajout_top_retour);
		btnConnecter.setOnClickListener(this);
		btnPassOublie.setOnClickListener(this);
		btnNewCompte.setOnClickListener(this);
		btretour.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent cnx;
		switch (v.getId()) {
		case R.id.ajout_top_retour:
			finish();
			break;
		case R.id.connexion_se_connecter:
			if(validation()){
				launchWait();
			} 
			break;
		case R.id.connexion_passe_oublie:
			cnx = new Intent(this,EcranPassword.class);
			startActivity(cnx);
			break;
		case R.id.connexion_new_compte:
			cnx = new Intent(this,EcranNewCompte.class);
			startActivity(cnx);
			break;
		}
	}

	/**
	 * Returns true only when both fields are non-empty. The login is checked first, so at most one
	 * toast appears, and text made only of spaces counts as filled.
	 */
	private boolean validation() {
		boolean bool = false;
		if("".equals(txtmail.getText().toString())) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.alert_login), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if("".equals(txtPassword.getText().toString())) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.alert_password), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			bool = true;
		}
		return bool;
	}
	private void launchWait() {
		// The dialog is indeterminate and not cancelable, so it stays up until handleMessage
		// dismisses it.
		pd = ProgressDialog.show(this, 
				getResources().getString(R.string.veuillez_patienter), 
				getResources().getString(R.string.connexion_en_cours), true, false);
		// The activity itself is the Runnable, so every valid tap on connect starts a new thread
		// running run().
		Thread th = new Thread(this);
		th.start();
	}
	
	@Override
	public void run() {
		WSConnexion ws = new WSConnexion(txtmail.getText().toString(), txtPassword.getText().toString());
		user = ws.runJSONParser();
		// The avatar is saved before the result is examined, so it is attempted for every outcome.
		// With a null user, its exception is caught and logged inside Stokage.
		Stokage();
		// Maps the result to a code: 1 is no User, 2 is a User with no error field, 3 is any error
		// other than "OK", and 4 is an error equal to "OK", which is treated as success.
		if(user==null){
			handler.sendEmptyMessage(1);
		} else if(user!=null && user.getError()==null) {
			handler.sendEmptyMessage(2);
		} else if(!user.getError().equals("OK")){
			handler.sendEmptyMessage(3);
		} else {
			handler.sendEmptyMessage(4);
		}
	}
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first for every code, so the dialog never outlives the reply.
			pd.dismiss();
			switch (msg.what) {
			case 1:
				Toast toast = Toast.makeText(EcranConnexion.this, getResources().getString(R.string.alert_problem_communication), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 2:
				// Code 2 shows the same communication alert as code 1, but for a shorter time.
				Toast toast2 = Toast.makeText(EcranConnexion.this, R.string.alert_problem_communication, Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			case 3: 
				Toast toast3 = Toast.makeText(EcranConnexion.this, 
						getResources().getString(R.string.alert_echec_connexion_user), Toast.LENGTH_LONG);
				toast3.setGravity(Gravity.CENTER, 0, 0);
				toast3.show();
				break;
			case 4:
				Intent intent = new Intent(EcranConnexion.this, EcranBienvenu.class);
				PersisteFile persiste = new PersisteFile(EcranConnexion.this);
				// If saving fails, the user stays on this screen with a toast, and the welcome
				// screen opens only after the save succeeds.
				if(!persiste.save("user.zenvoMex", user)) {
					Toast.makeText(EcranConnexion.this, 
							R.string.alert_echec_enregistrement, 
							Toast.LENGTH_LONG).show();
				} else {
					intent.putExtra("user", user);
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	private void Stokage() {
		try{
			Log.i("info","lien d'image: "+user.getAvatar());
			Bitmap bit = downloadFile(user.getAvatar());
			FileOutputStream fos = openFileOutput("img.png", Activity.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			// The finally closes the file stream even when the write throws.
			try {
				dos.write(convertBitmapToByteArray(bit));
			} finally {
				fos.close();
			}
		}catch(Exception e){
			Log.e("info", "erreur enregistrement "+e.getMessage());
		}
	}
	/**
	 * Returns null for a null image or a failed compression. PNG is lossless, so Bitmap.compress
	 * ignores the quality value 0 here.
	 */
	private static byte[] convertBitmapToByteArray( Bitmap image ) {
		byte[] imageByteArray = null;
        ByteArrayOutputStream byteArrayOutputStream;

       if( image != null ) {
           try {
               byteArrayOutputStream = new ByteArrayOutputStream();
 
               image.compress( Bitmap.CompressFormat.PNG, 0 , byteArrayOutputStream);
               imageByteArray = byteArrayOutputStream.toByteArray();
 
           } catch( Exception e ) {
           	 e.printStackTrace();
           }
        }

       return imageByteArray;
	}
	/**
	 * Opens an HttpURLConnection to the URL and decodes the body as a bitmap. It returns null when
	 * decoding fails or an IOException is logged.
	 */
	public Bitmap downloadFile(String fileUrl) {
    	Bitmap bit=null;
		URL  myFileUrl =null;          
        try {
             myFileUrl= new URL(fileUrl);
        } catch (MalformedURLException e) {
             e.printStackTrace();
        }
        try { 
             HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
             conn.setDoInput(true);
             conn.connect(); 
             InputStream is = conn.getInputStream(); 
             bit = BitmapFactory.decodeStream(is); 
             is.close();
             conn.disconnect();
        } catch (IOException e) {
             e.printStackTrace();
        }
        return bit;
   }
}
