/*
 * Settings screen for the display language, the bismillah sound at start-up and the newsletter
 * choice. Preferences go through the shared VARIABLE.settings, which this screen sets from the
 * settingsFile preferences when nothing has set it yet. A new language takes effect only when OK is
 * pressed, while both checkboxes save their state as soon as they change.
 */
package zenvoMex.parametres;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.persiste.PersisteFile;
import zenvoMex.prayer.VARIABLE;
import zenvoMex.prayer.util.LocaleManager;
import zenvoMex.util.MyPrefrence;

public class EcranParametres extends Activity implements View.OnClickListener {

	/**
	 * Recreated in every onCreate; its getLanguageIndex is used as the spinner position of the
	 * current language.
	 */
	private static LocaleManager localeManager;
	
	 /**
	   * Le lecteur
	   */
	  private static MediaPlayer mediaPlayer;

	  PersisteFile p;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.parametres);
		
		// Only the first caller sets the shared settings and context, so later screens keep using
		// the same preferences object.
		if (VARIABLE.settings == null) {
			
			VARIABLE.settings = getSharedPreferences("settingsFile", Context.MODE_PRIVATE);
			VARIABLE.context = this;
		}
		localeManager = new LocaleManager();
		
		Button btnRetour = (Button) findViewById(R.id.ajout_top_retour);
		Button btnOK = (Button) findViewById(R.id.ajout_top_ok);

		TextView titreEcran = (TextView) findViewById(R.id.ajout_top_titre);
		
		btnRetour.setOnClickListener(this);

		titreEcran.setText(getResources().getString(R.string.parametres)) ;
		
		
		//ArrayAdapter to populate languages in the spinner
		ArrayAdapter<?> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item);
		
		//The spinner
		Spinner languages = (Spinner) findViewById(R.id.parametres_languages);
		
		//ArrayAdapter from the array of languages
		adapter = ArrayAdapter.createFromResource(this, R.array.languages,
	                android.R.layout.simple_spinner_item);
		
		
		
		// Spinner positions follow R.array.languages, and the same index is used in
		// LocaleManager.LANGUAGE_KEYS, so the two lists must stay in the same order.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    languages.setAdapter(adapter);
	    
	    //Initialize selected option from the settings
	    languages.setSelection(localeManager.getLanguageIndex());
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences.Editor editor = VARIABLE.settings.edit();
				
				//get selected item
				int newLanguageIndex = ((Spinner) findViewById(R.id.parametres_languages)).getSelectedItemPosition();
				// The locale key is written and the manager marked dirty only when the selection
				// differs from the current language; commit runs either way.
				if(newLanguageIndex != localeManager.getLanguageIndex()){
					//user changes the language
					//get locale key value
					
					editor.putString("locale", LocaleManager.LANGUAGE_KEYS[newLanguageIndex]);
					
					//mark dirty
					localeManager.setDirty();
				}
				editor.commit();
				
				setResult(RESULT_OK);
				finish();
			}
		});
		//last settings
		((CheckBox)findViewById(R.id.parametres_bismillah_on_boot_up))
          .setChecked(VARIABLE.settings.getBoolean("bismillahOnBootUp",false));
		
		((CheckBox)findViewById(R.id.parametres_bismillah_on_boot_up)).
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			//create a new player on check change
			if(isChecked) {
				// Checking the box plays the bismillah sound at once as a preview. A new player is
				// created on every check, the previous one being released first, and unchecking
				// stops the last one, if there is one.
				if (mediaPlayer != null) mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(EcranParametres.this, R.raw.bismillah); 
			    mediaPlayer.setScreenOnWhilePlaying(true);
			    mediaPlayer.start();
				// if checked start player
			} else {
				// else stop player
				if (mediaPlayer != null) mediaPlayer.stop();
			}
			
			// The choice is saved at once, so it stays even if the screen is left with the back
			// button.
			SharedPreferences.Editor editor = VARIABLE.settings.edit();
			editor.putBoolean("bismillahOnBootUp", isChecked);
			editor.commit();

		}
	});
		MyPrefrence pref= new MyPrefrence(this);
		((CheckBox)findViewById(R.id.news_letter)).setChecked(pref.getEtatNewsLetter());
		((CheckBox)findViewById(R.id.news_letter)).
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every toggle, on or off, first shows the privacy rules with clickable web links
				// and then stores the new newsletter state.
				SpannableString s = new SpannableString(getText(R.string.regles_confidentialite));
		          Linkify.addLinks(s, Linkify.WEB_URLS);

		          // Base the dialog box on a layout.
		          LinearLayout help = (LinearLayout)getLayoutInflater()
		            .inflate(R.layout.help, null);

		          TextView message = (TextView)help.findViewById(R.id.help);
		          message.setText(s);
		          message.setMovementMethod(LinkMovementMethod.getInstance());

		          new AlertDialog.Builder(EcranParametres.this)
		          .setTitle("Règles de confidentialité")
		          .setView(help)
		          .setPositiveButton(android.R.string.ok, null)
		          .create()
		          .show();
		          MyPrefrence pref = new MyPrefrence(EcranParametres.this);
		          pref.setEtatNewsLetter(isChecked);
			}
		});

	}

	@Override
	public void onClick(View view) {

		switch(view.getId()) {

		// Going back returns RESULT_CANCELED and drops an unsaved language choice; checkbox
		// changes are already stored.
		case R.id.ajout_top_retour:
			setResult(RESULT_CANCELED);
			finish();
			break;

		}
	}
	
	

}
