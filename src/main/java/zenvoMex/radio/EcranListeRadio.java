/*
 * Shows a list of radios and opens Reproductor with the tapped radio. The list comes either from a
 * radios extra, as sent for favourites, or from the category in the programme extra, loaded by the
 * Capitulos task in the background. The title follows the same choice. Only the loaded category
 * list installs a scroll listener that asks the adapter for more items when the bottom is reached.
 */
package zenvoMex.radio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.CategorieRadio;
import zenvoMex.donnees.ListRadios;

public class EcranListeRadio extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private CategorieRadio programme;
	private ListRadios listRadios;
	private RadioAdapter adapter;
	private ListView listView;
	String server;
	int zone;
	/**
	 * Shared by every Capitulos task; set to false after a load at the bottom and back to true on
	 * any scroll state change.
	 */
	boolean peutCharger = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.radio_liste_radios);

		programme = (CategorieRadio) getIntent().getSerializableExtra(
				"programme");

		if (programme != null)
			((TextView) findViewById(R.id.titulo)).setText(programme
					.getLibelle());
		else
			((TextView) findViewById(R.id.titulo)).setText(R.string.favoris);

		Button btnRetour = (Button) findViewById(R.id.btn_retour);
		btnRetour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.liste);
		ListRadios radios = (ListRadios) getIntent().getSerializableExtra(
				"radios");

		// si on vient de favoris, on initialise la liste des radios
		if (radios != null) {
			listRadios = radios;
			adapter = new RadioAdapter(this, radios);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
		}

		else
			// si non, on charge les radios de la categorie
			new Capitulos().execute();
	}

	/**
	 * Starts another category load; like the second branch of onCreate, it needs programme to be
	 * non-null.
	 */
	public void masAntiguos(View v) {
		new Capitulos().execute();
	}

	public void onClick(View v) {
	}

	private class Capitulos extends AsyncTask<Void, Void, ListRadios>
			implements AbsListView.OnScrollListener {
		private ProgressDialog dialog;

		public void onPreExecute() {
			dialog = new ProgressDialog(EcranListeRadio.this);
			dialog.setMessage(getString(R.string.chargement_en_cours));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected ListRadios doInBackground(Void... params) {
			// Called off the UI thread; needs the programme extra, which the category screen sets
			// for a tapped category.
			return programme.getRadios();
		}

		@Override
		protected void onPostExecute(ListRadios radios) {

			// A null or empty result keeps whatever list is already shown; the progress dialog is
			// dismissed in both cases.
			if (radios != null && radios.getRadios() != null
					&& radios.getRadios().size() != 0) {
				listRadios = radios;
				adapter = new RadioAdapter(EcranListeRadio.this, radios);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(EcranListeRadio.this);
				listView.setOnScrollListener(this);
			}
			dialog.dismiss();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// For example, with items 10 to 14 visible out of 15, lastItem is 15 and equals the
			// total, so the adapter is asked to load more.
			int lastItem = firstVisibleItem + visibleItemCount;

			// peutCharger limits loading to one call per scroll gesture; it is reset whenever the
			// scroll state changes.
			if (lastItem == totalItemCount && peutCharger) {
				adapter.chargement();
				peutCharger = false;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			peutCharger = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		Intent intent = new Intent(EcranListeRadio.this, Reproductor.class);
		// The tap position indexes listRadios, the same list the current adapter was built from.
		intent.putExtra("radio",
				listRadios.getRadios().get(location));
		startActivity(intent);
	}

	/**
	 * Left empty, so the favourites list, which registers the activity itself as its scroll
	 * listener, never triggers extra loading.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
