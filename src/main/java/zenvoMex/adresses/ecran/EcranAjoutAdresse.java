/*
 * Form screen for submitting a new place to the web service. The "type_de_recherche" extra selects
 * a mosque, restaurant or professional setup. City and address come back from EcranLocationMap,
 * the category from a persisted list, and the image either from the camera into a timestamped file
 * or from the gallery. Pressing OK checks the text fields, shows a progress dialog and runs run()
 * on a worker thread. run() picks the image file from option, refuses files of 1,000,000 bytes or
 * more, calls WSAjoutAdresse and reports back through handler on the UI thread. A camera file is
 * tracked with img and deleted when it is replaced or the screen is destroyed.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.File;

import zenvoMex.adresses.webService.WSAjoutAdresse;
import zenvoMex.donnees.Adresse;
import zenvoMex.donnees.ListCategorie;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.Reponse;
import zenvoMex.donnees.User;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.persiste.PersisteFile;

public class EcranAjoutAdresse extends Activity implements View.OnClickListener, Runnable {
	/**
	 * Request codes matched in onActivityResult; the city and address requests both start
	 * EcranLocationMap, while the camera and gallery intents use PHOTO_RESULT and
	 * RESULT_LOAD_IMAGE.
	 */
	private final static int CODE_ACTIVITE_VILLE = 1;
	private final static int CODE_ACTIVITE_ADRESSE = 2;
	private final static int CODE_ACTIVITE_SELECT_PHOTO = 3;
	private final static int CODE_ACTIVITE_PRENDRE_PHOTO = 4;
	private final static int PHOTO_RESULT = 1000; 
	private final static int RESULT_LOAD_IMAGE = 2050;   
	
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT; when PHOTO_RESULT comes back, its string
	 * becomes pathImage.
	 */
	private Uri fileUri;
	
	private Button btnAdresse;
	private EditText txtNom;
	private TextView txtCategorie;
	private TextView txtVille;
	private TextView txtAdresse;
	private EditText txtDescription;
	private EditText txtCodePostal;
	private EditText txtSite;
	private EditText txtEmail;
	private TextView txtPhoto;
	private EditText txtTelephone;
	/**
	 * Coordinates from the latest location result; it is assigned only in onActivityResult, and
	 * run() reads its latitude and longitude for the upload.
	 */
	private Position adressePosition;
	private Button btnOK;
	private Button btnRetour;
	private Button btnPrendre;
	/**
	 * 1 mosque, 2 restaurant, 3 professional; it decides the title, typeLocation, whether a
	 * category can be picked and which persisted category list is loaded.
	 */
	private int typeRecherche;
	
	/**
	 * Created by launchWait before the worker starts, so handler always has a dialog to dismiss.
	 */
	private ProgressDialog pd;
	/**
	 * Written by the worker thread before it posts its message; handler case 1 reads its status
	 * for the toast text.
	 */
	private Reponse reponse;
	
	/**
	 * Sent to the service as the location type: "Directory" for types 1 and 3, "Restaurant" for
	 * type 2.
	 */
	private String typeLocation;
	
	/**
	 * Country from the last location result, forwarded unchanged to the service.
	 */
	private String pays;
	
	private String pathImage;
	
	/**
	 * Camera output file created by appelleCamera; img tells whether it exists and still needs to
	 * be removed. It is kept in the saved state in case the activity is recreated meanwhile.
	 */
	private File mFichier;
	private File fichierImage; 
	private boolean img = false;
	
	// -1: no image, 1: photo taken with the camera, 2: image picked from the gallery
	private int option = -1;
	
	
	/**
	 * Category id sent with the address; type 1 never opens the category picker, so it always
	 * sends this default.
	 */
	private int idCategorie = 1;
	
	/**
	 * Created on the UI thread, so the worker's empty messages are handled there: 0 no response, 1
	 * server status other than OK shown as the toast text, 2 success and the screen closes, 3
	 * image too large; every message first dismisses the progress dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			pd.dismiss();
			Toast toast;
			
			switch(msg.what){
				case 0: 
					toast = Toast.makeText(EcranAjoutAdresse.this,
							EcranAjoutAdresse.this.getResources().getString(R.string.alert_problem_communication),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;

				case 1:
					toast = Toast.makeText(EcranAjoutAdresse.this,
							reponse.getStatut(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
					
				case 2: 
					toast = Toast.makeText(EcranAjoutAdresse.this,
							EcranAjoutAdresse.this.getResources().getString(R.string.info_adresse_ajoutee),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					EcranAjoutAdresse.this.finish();
					break;					
					
				case 3: 
					toast = Toast.makeText(EcranAjoutAdresse.this,
							EcranAjoutAdresse.this.getResources().getString(R.string.prb_img),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;	
					
				default:
					break;
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
        	mFichier = (File) savedInstanceState.getSerializable("mFichier");
        	fileUri = mFichier == null ? null : Uri.fromFile(mFichier);
        	img = mFichier != null;
        }

        setContentView(R.layout.ajout_mosquee);
        
        typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
        
        btnRetour = (Button)findViewById(R.id.ajout_top_retour);
        btnOK = (Button)findViewById(R.id.ajout_top_ok);
        TextView labelTitreEcran = (TextView)findViewById(R.id.ajout_top_titre);
        
        btnRetour.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        
        String title;
        title = getResources().getString(R.string.ajout_mosquee);
        TextView labelTitle = (TextView)findViewById(R.id.ajout_top_titre);
        labelTitle.setText(title);
        
        btnAdresse = (Button)findViewById(R.id.btn_adresse);
        btnAdresse.setOnClickListener(this);
        btnPrendre = (Button)findViewById(R.id.ajout_mosquee_prendre_photo);
        btnPrendre.setOnClickListener(this);
        
        txtNom = (EditText)findViewById(R.id.ajout_mosquee_nom);
        txtCategorie = (TextView)findViewById(R.id.ajout_mosquee_categorie);
        txtVille = (TextView)findViewById(R.id.ajout_mosquee_ville);
        txtVille.setOnClickListener(this);
        txtAdresse = (TextView)findViewById(R.id.ajout_mosquee_adresse);
        txtAdresse.setOnClickListener(this);
        txtDescription = (EditText)findViewById(R.id.ajout_mosquee_description);
        txtCodePostal = (EditText)findViewById(R.id.ajout_mosquee_code_postal);
        txtSite = (EditText)findViewById(R.id.ajout_mosquee_site);
        txtPhoto = (TextView)findViewById(R.id.ajout_mosquee_select_photo);
        txtPhoto.setOnClickListener(this);
        txtTelephone = (EditText)findViewById(R.id.ajout_mosquee_telephone);
        txtEmail = (EditText)findViewById(R.id.ajout_mosquee_email);
        
        // A value other than 1 to 3 matches no case, leaving typeLocation null and the generic
        // title set above.
        switch(typeRecherche)
        {
        case Adresse.MOSQUEE:
        	labelTitreEcran.setText(R.string.ajout_mosquee);
        	typeLocation = "Directory";
        	txtCategorie.setText(R.string.mosquee);
        	break;
        	
        case Adresse.RESTAURANT:
        	labelTitreEcran.setText(R.string.ajout_restaurant);
        	// Only types 2 and 3 make the category label clickable, so afficheListeCategories
        	// never runs for type 1.
        	txtCategorie.setOnClickListener(this);
        	typeLocation = "Restaurant";
        	break;
        	
        case Adresse.ANNUAIRE:    
        	labelTitreEcran.setText(R.string.ajout_professionnel);
        	txtCategorie.setOnClickListener(this);
        	typeLocation = "Directory";
        	break;
        }
    }

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.ajout_top_retour:
			finish();
			break;
			
        case R.id.ajout_mosquee_categorie:           
        	afficheListeCategories();           	
        	break;
        	
		case R.id.ajout_mosquee_ville:
			Intent intent = new Intent(EcranAjoutAdresse.this, EcranLocationMap.class);
			startActivityForResult(intent, CODE_ACTIVITE_VILLE);
			break;
			
		case R.id.btn_adresse:
			Intent intentAdresse = new Intent(EcranAjoutAdresse.this, EcranLocationMap.class);
			startActivityForResult(intentAdresse, CODE_ACTIVITE_ADRESSE);
			break;
			
		case R.id.ajout_mosquee_select_photo: 
			// Clears the chosen image path shown in the form and the stored path.
			txtPhoto.setText("");
			pathImage = null;
			option = -1;
			
			break;
			
			
		case R.id.ajout_mosquee_prendre_photo:		

			// Devices with a camera get the camera-or-gallery chooser; others go straight to the
			// gallery picker.
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			{
				alertd(EcranAjoutAdresse.this).show();
			} 
			else 
			{
				appelleGallery();	
			}
			
			break;
			
		case R.id.ajout_top_ok:
			
			// Only the text fields are checked here; the upload runs off the UI thread through
			// launchWait and run().
			if(formEstValide())
			{
				launchWait();
			}
			else
			{
				String msg = getResources().getString(R.string.renseigner_les_champs);
				Toast toast = Toast.makeText(EcranAjoutAdresse.this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();	
			}			
			
			break;
		}		
	}

	/**
	 * Loads the persisted category list for the current type and shows it as a single-choice
	 * dialog, with names in the device language. The chosen row index is used both for the label
	 * text and to look up the id in getCat(), so both lists must be in the same order. For
	 * example, picking row 2 shows categorie[2] and sets idCategorie to the id of getCat().get(2).
	 */
	private void afficheListeCategories() {
		 PersisteFile p = new PersisteFile(EcranAjoutAdresse.this);
      	 ListCategorie cat = null;
      	 
      	 switch(typeRecherche)
      	 {
      	 	case Adresse.RESTAURANT:
      	 		cat = (ListCategorie) p.getCategorie("categorieRestaurant");
      	 		break;
      	 	
      	 	case Adresse.ANNUAIRE:    
      	 	cat = (ListCategorie) p.getCategorie("categorieDirectory.zenvoMex");
      	 	break;
      	 }
      		 
      	 final ListCategorie cat1 = cat;
      	 
		 AlertDialog.Builder dialog = new AlertDialog.Builder(EcranAjoutAdresse.this); 
         dialog.setTitle(""); 
         
         final String[] categorie  = cat.getCategories(getResources().getConfiguration().locale.getLanguage());
         
         dialog.setSingleChoiceItems(categorie, 0, new DialogInterface.OnClickListener() { 
              public void onClick(DialogInterface dialog, int which) { 
                   
            	  txtCategorie.setText(categorie[which]);
            	  idCategorie = cat1.getCat().get(which).getId();
            	  System.out.println("" + idCategorie);
            	  dialog.cancel(); 
              }
         }); 
         dialog.show();
	}
	
	/**
	 * Compares the name and description texts, and the texts of the city and address views,
	 * against the empty string; site, email, phone, postal code and image are optional.
	 */
	private boolean formEstValide()
	{
		return !txtNom.getText().toString().equals("") 
		&& !txtVille.getText().equals("")
		&& !txtAdresse.getText().equals("")
		&& !txtDescription.getText().toString().equals("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle extras; 
		String ville;
		String adresse;
		String phone;
		String codePostal;
		String pathImage; 
		String cheminPhoto; 
		switch(requestCode)
		{
		// City and address requests return the same extras; a null string leaves its field as it
		// was, while adressePosition and pays are always overwritten.
		case CODE_ACTIVITE_VILLE: 
			switch(resultCode)
			{
			case RESULT_OK:
				extras = data.getExtras();
				adressePosition = (Position)extras.getSerializable("position");
				
				ville = extras.getString("ville");
				pays = data.getExtras().getString("pays");
				adresse = extras.getString("adresse");
				phone = extras.getString("phone");
				codePostal = extras.getString("postal_code");
				
				if(ville != null)
				{
					txtVille.setText(ville);
				}
				if(adresse != null)
				{
					txtAdresse.setText(adresse);
				}
				if(phone != null)
				{
					txtTelephone.setText(phone);
				}
				if(codePostal != null)
				{
					txtCodePostal.setText(codePostal);
				}
				
				break;
			default:
				break;
			}
			break;
			
		case CODE_ACTIVITE_ADRESSE: 
			switch(resultCode)
			{
			case RESULT_OK:
				extras = data.getExtras();
				adressePosition = (Position)extras.getSerializable("position");
				
				ville = extras.getString("ville");
				
				adresse = extras.getString("adresse");
				phone = extras.getString("phone");
				pays = data.getExtras().getString("pays");
				codePostal = extras.getString("postal_code");
				
				if(ville != null)
				{
					txtVille.setText(ville);
				}
				if(adresse != null)
				{
					txtAdresse.setText(adresse);
				}
				if(phone != null)
				{
					txtTelephone.setText(phone);
				}
				if(codePostal != null)
				{
					txtCodePostal.setText(codePostal);
				}
				
				break;
			default:
				break;
			}
			break;
			
		case CODE_ACTIVITE_SELECT_PHOTO: 
			switch(resultCode)
			{
			case RESULT_OK:
				extras = data.getExtras();
				// The local pathImage shadows the field, so the value is copied into
				// this.pathImage explicitly.
				pathImage = extras.getString("path");
				txtPhoto.setText(pathImage);
				this.pathImage = pathImage;
				break;
				
			default:
				break;
			}
			break;
			
			
			case CODE_ACTIVITE_PRENDRE_PHOTO:
				switch(resultCode)
				{
				case RESULT_OK:
					extras = data.getExtras();
					cheminPhoto = extras.getString("photo");
					txtPhoto.setText(cheminPhoto);
					this.pathImage = cheminPhoto;
					break;
					
				default:
					break;
				}
				break;
				
				
				case PHOTO_RESULT:
				try
				{
				  if (resultCode == RESULT_OK) 
				  {
					  Log.i("info", "url image "+fileUri.toString());
					  this.pathImage = fileUri.toString();
					  txtPhoto.setText(this.pathImage);
					  this.option = 1;  
				  }
				}
				catch(Exception e)
				{
					Toast toast = Toast.makeText(EcranAjoutAdresse.this, R.string.problem_camera, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				 break;
				
				
				case RESULT_LOAD_IMAGE:
					
					try 
					{
						Uri _uri = data.getData();	
						if (_uri != null) 
						{
							// Resolves the content URI to a file path through the DATA column;
							// option 2 later makes run() build a File from that path.
							Cursor cursor = EcranAjoutAdresse.this.getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
							cursor.moveToFirst();
							
							// Only keep images that are not remote links
							if(this.estFichierLocal(cursor.getString(0)))
							{
								this.pathImage = cursor.getString(0);
								this.option = 2;
								txtPhoto.setText(this.pathImage);
							}
							cursor.close();
						}
					} 
					catch (Exception e) 
					{
						Toast toast = Toast.makeText(EcranAjoutAdresse.this, R.string.primg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					break;	
					
		default:
			break;
		}
		
	}
	
	/**
	 * Shows an indeterminate, non-cancelable progress dialog, then starts run() on a new thread;
	 * handler dismisses the dialog when the worker reports back.
	 */
	private void launchWait()
	{
		pd = ProgressDialog.show(EcranAjoutAdresse.this, "",
				getResources().getString(R.string.veuillez_patienter), true, false);
		
		Log.i("info", "path: "+this.pathImage);
		
		Thread thread = new Thread(EcranAjoutAdresse.this);
		thread.start();
		
	}
	
	/**
	 * Worker body: reads the stored user, picks the image file from option (-1 empty path, 1
	 * camera file, 2 gallery path) and posts exactly one handler message. A file of 1,000,000
	 * bytes or more posts 3 without contacting the service, so 1,200,000 bytes is refused and
	 * 800,000 bytes is sent.
	 */
	@Override
	public void run()
	{
		 PersisteFile p = new PersisteFile(EcranAjoutAdresse.this);
      	 User  user = (User)p.getInfoUser("user.zenvoMex");
      	 Log.i("info", "option "+this.option);
		 
		if(this.option == -1)
	   	 {
			this.fichierImage = new File("");
	   	 }
	  	 else if(this.option == 1)
		 {
			 this.fichierImage = this.mFichier;
	 	 }
	  	 else if(this.option == 2)
	  	 {
	  		 this.fichierImage = new File(this.pathImage);
	  	 }

	  	 Log.i("info", "taile image "+this.fichierImage.length());
	  	 if(this.fichierImage.length() >= 1000000)
	  	 {
	  		 handler.sendEmptyMessage(3);
	  	 }
	  	 else
	  	 {
	  		 // All form values are read from the views on this worker thread and sent with the
	  		 // user's email and id and the device language.
	  		 reponse = new WSAjoutAdresse(	
	    			user.getEmail(), 
	    			user.getId(), 
	    			idCategorie, 
	    			txtNom.getText().toString(),
	    			txtDescription.getText().toString(), 
	    			txtAdresse.getText().toString(), 
	    			txtVille.getText().toString(), 
	    			this.pays, 
	    			txtSite.getText().toString(), 
	    			txtEmail.getText().toString(), 
	    			adressePosition.getLatitude(), 
	    			adressePosition.getLongitude(), 
	    			typeLocation , 
	    			txtTelephone.getText().toString(),
	    			this.fichierImage,
	    			getResources().getConfiguration().locale.getLanguage()
	    			).runJSONParser();
	      	  
	  	 
	 	      	// A null reply posts 0; any status other than "OK" posts 1 and is shown to the
	 	      	// user; "OK" posts 2, which closes the form.
	 	      	if(reponse == null)
	 	      	{
	 	      		handler.sendEmptyMessage(0);
	 	      	}
	 	      	else if(!reponse.getStatut().equals("OK"))
	 	      	{
	 	      		handler.sendEmptyMessage(1);
	 	      	}
	 	      	else
	 	      	{
	 	      		handler.sendEmptyMessage(2);
	 	      	}
	  	 }
      	 
	}
	
	
	 /**
	  * Deletes the previous camera file if there is one, then names a new file on external storage
	  * from the current time using the strftime pattern "%k_%M_%S", so 14:05:09 gives
	  * "14_05_09.jpg". img is set before the capture starts, so onDestroy removes the file even if
	  * the capture is cancelled. The result returns as PHOTO_RESULT.
	  */
	 private void appelleCamera()
		{
		  	
		     if(this.img)
		   	 {
		     	this.mFichier.delete();	
		     	this.pathImage = "";
		     	txtPhoto.setText("");
		     	this.img = false;
		     }
			 
		     Time today = new Time(Time.getCurrentTimezone());
		     today.setToNow();
	       
	    	 String filename = today.format("%k_%M_%S");
	    	 String directory = Environment.getExternalStorageDirectory().toString();
	    	 this.mFichier = new File(directory, filename + ".jpg");
	    	 
	    	this.img = true;
	    	
	    	 fileUri = Uri.fromFile(this.mFichier); // where the camera saves the image
	         Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	         intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

	         this.startActivityForResult(intent,PHOTO_RESULT);
	       
		}
		
	 /**
	  * Opens the media store picker for external images; the result returns as RESULT_LOAD_IMAGE.
	  */
	 private void appelleGallery()
		{
		 	Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
	      	startActivityForResult(i, RESULT_LOAD_IMAGE); 
		}
	 
	 /**
	  * Builds the camera-or-gallery chooser; item 0 of R.array.options starts the camera and item
	  * 1 the gallery, so the array order must match.
	  */
	 private Dialog alertd(Context context)
	 {
		 AlertDialog.Builder dd = new AlertDialog.Builder(context);
		 
		 dd.setTitle(R.string.choix);
		 dd.setItems(R.array.options,new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog,int which)
				{
					 switch(which)
						{ 
						
						case 0: 
							appelleCamera();
							break;
												  
						case 1:
							appelleGallery();
							break;	
						}
				}
				
			});
		 
		 return dd.create();
	 }
	 
	 private boolean estFichierLocal(String cheminFichier)
		{
			boolean valide = false;
			
			if(cheminFichier.indexOf("http") != 0)
			{
				valide = true;
			}
			return valide;
		}	
	 
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 outState.putSerializable("mFichier", mFichier);
	 }

	 /**
	  * Removes a camera file this screen created, so abandoned captures do not stay on external
	  * storage.
	  */
	 @Override
	protected void onDestroy() 
	 {
			super.onDestroy();
			 
			if(this.img)
		   	 {
		     	this.mFichier.delete();	
		     	this.pathImage = "";
		     	txtPhoto.setText("");
		     	this.option = -1;
		     	this.img = false;
		     }
	 }
}
