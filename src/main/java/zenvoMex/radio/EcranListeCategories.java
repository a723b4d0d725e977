/*
 * Lists radio categories fetched in the background by RadioUtil.getProgramas, and opens
 * EcranListeRadio either for a tapped category or for the saved favourites. On systems below API
 * level 10 it first shows a notice with clickable web links and a checkbox, and the loading task
 * starts only when that notice is confirmed. The notice is skipped when the stored preference says
 * it was already dismissed with the box ticked. The Programas task fills the list and the
 * categories field together, and item clicks depend on that.
 */
package zenvoMex.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.donnees.ListCategoriesRadio;
import zenvoMex.donnees.ListRadios;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.MyPrefrence;

public class EcranListeCategories extends Activity {

	private ListCategoriesRadio categories;
	private ListView listView;
	String server;
	int zone;
	/**
	 * Read once per instance to decide whether the notice dialog is shown.
	 */
	int SDK_INT = android.os.Build.VERSION.SDK_INT;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.radio_liste_categories_radio);

		((TextView) findViewById(R.id.titulo)).setText(R.string.categorie);

		Button btnRetour = (Button) findViewById(R.id.btn_retour);
		btnRetour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button btnFavoris = (Button) findViewById(R.id.btn_favoris);
		btnFavoris.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty ListRadios is saved the first time, so the read below has a file to
				// load; the favourites then go out as the radios extra, which makes
				// EcranListeRadio skip its category load.
				PersisteFile p = new PersisteFile(EcranListeCategories.this);
				if (!p.Exist("radio.zenvoMex"))
					p.save("radio.zenvoMex", new ListRadios());
				ListRadios radios = (ListRadios) p
						.getRadios("radio.zenvoMex");
				Intent intent = new Intent(EcranListeCategories.this,
						EcranListeRadio.class);
				intent.putExtra("radios", radios);
				startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.liste);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				Intent intent = new Intent(EcranListeCategories.this,
						EcranListeRadio.class);
				// categories is assigned in the same branch that sets the adapter, so it is
				// non-null whenever an item exists to be clicked; location indexes the same object
				// the adapter received.
				intent.putExtra("programme", categories
						.getCategories().get(location));
				startActivity(intent);

			}
		});

		MyPrefrence pref = new MyPrefrence(this);

		// Once the message is dismissed with the checkbox ticked, it is not shown again and the
		// categories load at once.
		if (!pref.getEtatMessageRadio()) {

			Log.i("info", "sdk " + SDK_INT);
			// android 2.3.2 ou inferieure
			if (SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {

				SpannableString s = new SpannableString(
						getText(R.string.texte_radio));
				Linkify.addLinks(s, Linkify.WEB_URLS);

				LinearLayout help = (LinearLayout) getLayoutInflater().inflate(
						R.layout.message, null);
				TextView message = (TextView) help.findViewById(R.id.help);
				message.setText(s);
				message.setMovementMethod(LinkMovementMethod.getInstance());

				CheckBox cb = (CheckBox) help.findViewById(R.id.ck_message);
				// Each change is saved at once, so ticking and then unticking the box before
				// pressing OK leaves the notice enabled.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MyPrefrence pref = new MyPrefrence(
								EcranListeCategories.this);
						pref.setEtatMessageRadio(isChecked);
					}
				});

				new AlertDialog.Builder(this)
						.setTitle(R.string.importatnt)
						.setView(help)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Loading waits until OK is pressed.
										new Programas().execute();

										dialog.dismiss();
									}
								}).create().show();
			}

			else
				new Programas().execute();
		}
		else
			new Programas().execute();

	}

	private class Programas extends
			AsyncTask<Void, Void, ListCategoriesRadio> {
		private ProgressDialog dialog;

		/**
		 * The user cannot cancel the progress dialog, so the screen stays blocked until
		 * onPostExecute dismisses it.
		 */
		public void onPreExecute() {
			dialog = new ProgressDialog(EcranListeCategories.this);
			dialog.setMessage(getString(R.string.chargement_en_cours));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected ListCategoriesRadio doInBackground(Void... params) {

			// Runs off the UI thread; a null result is handled as a connection failure in
			// onPostExecute.
			return RadioUtil.getProgramas();
		}

		@Override
		protected void onPostExecute(ListCategoriesRadio programas) {
			dialog.dismiss();
			// A null result, a null status and any status other than exactly "OK" all show the
			// same failure toast, but only the last case also closes the screen; the first two
			// leave an empty list.
			if (programas == null) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.echec_connexion, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (programas.getStatut() == null) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.echec_connexion, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (!programas.getStatut().equals("OK")) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.echec_connexion, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
			} else {
				categories = programas;
				CategorieAdapter adapter = new CategorieAdapter(
						EcranListeCategories.this, programas);
				listView.setAdapter(adapter);
			}
		}

	}

}
