/*
 * Lets the user pick a file and returns its path to the activity that launched it. The caller
 * passes a TypeFile name under KEY_TYPE_BROWSE. For Image, onCreate walks /sdcard/ depth-first on
 * the UI thread, collecting into fichiers every file that Fichier.isImage accepts, and then binds
 * that list to the ListView through FilesAdapter. Tapping a row returns RESULT_OK with the path
 * under KEY_CHEMIN_FILE, and the back button returns RESULT_CANCELED.
 */
package zenvoMex.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenvoMex.donnees.Fichier;

public class FilesBrowser extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String KEY_CHEMIN_FILE = "path";

	public static final String KEY_TYPE_BROWSE = "typeFiles";

	public enum TypeFile{
		Image,Audio,Video
	}

	private ListView listView;
	/**
	 * Filled completely before the adapter is built, and read by row position in onItemClick, so
	 * insertion order is row order.
	 */
	private List<Fichier> fichiers = new ArrayList<Fichier>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files_browser);
		/* init top bar*/
		Button btnRetour = (Button)findViewById(R.id.files_browser_retour);
		btnRetour.setOnClickListener(this);
		TextView titre = (TextView)findViewById(R.id.files_browser_titre);

		// valueOf throws IllegalArgumentException for any string that is not exactly Image, Audio
		// or Video.
		TypeFile typeFilesToBrowse = TypeFile.valueOf(getIntent().getExtras().getString(KEY_TYPE_BROWSE));
		switch (typeFilesToBrowse) {
		case Image:
			titre.setText(getResources().getString(R.string.selectionner_image));
			File dirRacine = new File("/sdcard/");
			// A missing root shows a toast and finishes, and the break also skips binding the
			// list.
			if (!dirRacine.exists()) {
				Toast toast = Toast.makeText(this, getResources().getString(R.string.alert_sdcard_not_found), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
				break;
			}
			recursive(dirRacine,TypeFile.Image);
			// pas de "break" : on continue dans le case default
		default:
			// For Audio and Video no scan runs, so the list stays empty.
			listView = (ListView)findViewById(R.id.files_browser_liste);
			FilesAdapter adapter = new FilesAdapter(this, fichiers, typeFilesToBrowse);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			break;
		}
	}

	/**
	 * Adds image files to fichiers in visit order, descending into each sub-directory as soon as
	 * it is listed.
	 */
	public void recursive(File file,TypeFile typeFile) {
		if(file != null){
			switch (typeFile) {
			case Image:
				if(file.isDirectory()) {
					File[] dir = file.listFiles();
					// listFiles gives null when a directory can't be read; an unreadable root
					// finishes the activity, an unreadable sub-directory is skipped.
					if(dir == null && new File("/sdcard/").equals(file)){
						Toast toast = Toast.makeText(this, getResources().getString(R.string.alert_sdcard_not_found), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						finish();
						// This break only leaves the switch, so the walk of this branch ends here.
						break;
					}
					for (int i = 0; dir != null && i < dir.length; i++) {
						recursive(dir[i],TypeFile.Image);
					}
				} else {
					if(Fichier.isImage(file.getName())) {
						fichiers.add(new Fichier(file.getName(),file.getPath()));
					}
				}
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.files_browser_retour:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// Reuses the launching intent as the result, so the caller gets back its own extras plus
		// the chosen path.
		getIntent().putExtra(KEY_CHEMIN_FILE, fichiers.get(position).getPath());
		setResult(RESULT_OK,getIntent());
		finish();
	}
}
