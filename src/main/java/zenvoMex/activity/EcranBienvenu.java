/*
 * Greets a user passed in the intent under "user", marks them as registered and fetches the
 * "Directory" and "Restaurant" category lists on a worker thread. Each non-null list is saved to
 * its own file. A separate timer thread closes the screen after 12 seconds, whether or not the
 * user was present or the download is done.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.ListCategorie;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.MyPrefrence;
import zenvoMex.webService.WSGetCategories;

public class EcranBienvenu extends Activity implements Runnable {

	TextView message = null;

	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bienvenu);

		// Needs an extras bundle on the intent; a missing one throws here.
		user = (User) getIntent().getExtras().getSerializable("user");
		if (user != null) {

			String bienvenu = getResources().getString(R.string.bienvenu);
			// With nom "N" this gives the bienvenu string, then " N, ", then msg_bienvenu.
			bienvenu += " " + user.getNom() + ", ";
			String msgBienvenu = getResources().getString(R.string.msg_bienvenu);
			bienvenu += msgBienvenu;

			message = (TextView) findViewById(R.id.bienvenuTxt);
			message.setText(bienvenu);

			MyPrefrence pref = new MyPrefrence(this);
			pref.setUserEnregistred();

			// The download starts only for a non-null user. The closing timer below runs in both
			// cases.
			launchWait();

		}

		new Thread(new Thread() {
			@Override
			public void run() {
				int i = 0;
				// Twelve sleeps of 1000 ms give 12 s. An interrupt stops the wait early, but
				// redirection still runs.
				while (i < 12) {
					try {
						sleep(1000);
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				redirection();
			}

		}).start();
	}

	/**
	 * Redirection vers Activity princiapale
	 */
	public void redirection() {
		// Only closes this screen. It is called from the timer thread.
		finish();
	}

	private void launchWait() {
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// The two fetches run one after the other on the same thread. A null result skips only
		// that file's save.
		WSGetCategories wsg = new WSGetCategories("Directory");
		ListCategorie categorie = wsg.runJSONParser();
		if(categorie != null){
			PersisteFile persiste = new PersisteFile(this);
			persiste.save("categorieDirectory.zenvoMex", categorie);
		}
		
		WSGetCategories wsr = new WSGetCategories("Restaurant");
		ListCategorie categorieresto = wsr.runJSONParser();
		if(categorieresto != null){
			PersisteFile persiste = new PersisteFile(this);
			// This file name has no ".zenvoMex" suffix, unlike the directory file; readers must
			// use the exact same name.
			persiste.save("categorieRestaurant", categorieresto);
		}
	}

}
