/*
 * Shows search results passed in the "produits" extra, together with the keyword "word" and the
 * locale "local", and loads more as the user reaches the end of the list. Each load gives
 * ChargerDonn the current pagination offset and the adapter, then moves the offset forward by 7.
 * The scrolling flag allows only one load until the scroll state changes again. Taps open
 * EcranDetailProduit without KEY_AFFICHAGE, so it opens in browse mode.
 */
package zenvoMex.boutique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenvoMex.R;

import zenvoMex.donnees.ChargerDonn;
import zenvoMex.donnees.ListProduit;

/**
 * Class qui permet affiche les produits.
 */
public class EcranProduits extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, android.widget.AbsListView.OnScrollListener {

	private ListView listView;
	private ListProduit listProduit;
	private Button btnRetour;

	/**
	 * Offset for the next load; loads are requested at 7, 14, 21 and 28, and then the check
	 * against 35 stops further loads.
	 */
	private int pagination = 7;
	/**
	 * Cleared when a load starts and set again by any scroll state change, so repeated onScroll
	 * calls at the bottom trigger one load only.
	 */
	private boolean scrolling = true;
	private String keyWord;
	private BoutiqueAdapter adapter;
	private String local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_liste);
		listProduit = (ListProduit) getIntent().getExtras().get("produits");
		keyWord = getIntent().getExtras().getString("word");
		local = getIntent().getExtras().getString("local");
		btnRetour = (Button) findViewById(R.id.boutique_retour);
		btnRetour.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.boutique_liste_list);
		adapter = new BoutiqueAdapter(EcranProduits.this, listProduit, keyWord);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boutique_retour:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		Intent intent = new Intent(this, EcranDetailProduit.class);
		intent.putExtra(EcranDetailProduit.KEY_PRODUIT, listProduit
				.getProduits().get(location));
		startActivity(intent);
	}

	// Actualisation de listProduit par pagination.
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// When the last row is visible this equals totalItemCount; for example, first 3 plus 4
		// visible equals a total of 7.
		int lastItem = firstVisibleItem + visibleItemCount;

		if (lastItem == totalItemCount && pagination < 35 && scrolling) {
			scrolling = false;
			actualisation();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = true;
	}

	/**
	 * The offset moves forward as soon as listProduits returns, so the next load asks for the
	 * following block of 7.
	 */
	public void actualisation() {
		ChargerDonn ch = new ChargerDonn(this, local, keyWord, getResources()
				.getString(R.string.progress_chargement), pagination, adapter);
		ch.listProduits();
		pagination += 7;
	}

}
