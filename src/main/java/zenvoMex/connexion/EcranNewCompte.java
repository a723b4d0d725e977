/*
 * Runs an account registration screen: the user fills in identity and password fields, picks a
 * city through a map screen and may add a photo from the camera or the gallery, then submits.
 * Submission is checked on the UI thread. A worker thread then asks the server whether the email
 * can be used and, if it can, saves the cropped photo to private storage and posts the
 * registration. The worker reports back through a handler with codes 1, 2 and 3. The handler
 * dismisses the progress dialog and either shows a toast or posts a notification and closes the
 * screen.
 */
package zenvoMex.connexion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import zenvoMex.activity.MessageInfo;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.Reponse;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.util.ConnectionUtil;

public class EcranNewCompte extends Activity implements Runnable, View.OnClickListener{
	
	//creation des objets graphiques
	     //les editText
	private EditText txtNom;
	private EditText txtPrenom;
	private EditText txtPassword;
	private EditText txtEmail;
	private EditText txtphone;
	private EditText txtconfirm;
	private TextView txtVille;
	/**
	 * Result of the registration call. The worker thread writes it before it sends code 3, and the
	 * handler reads it; null means the call failed.
	 */
	Reponse reponse;
	/**
	 * Request code for the map screen. It must differ from PHOTO_RESULT and RESULT_LOAD_IMAGE
	 * because onActivityResult dispatches on the request code alone.
	 */
	private static final int CODE_ACTIVITE =1;
	
	
	
	//variable utilisée dans la boite de dialogue de progression
		private ProgressDialog pd;
		
	// creation des variable de la classe
		private File mFichier;
		/**
		 * File URI of photo.jpg on external storage. The camera receives it as its output target,
		 * so the full-size shot can later be decoded from mFichier.
		 */
		private Uri fileUri;
		private static final int PHOTO_RESULT = 1000;
		private static final int RESULT_LOAD_IMAGE = 2050;
		/**
		 * Coordinates returned by the map screen. run reads their latitude and longitude, so a map
		 * result must have set this field before a submission reaches the registration call.
		 */
		private Position villePosition;
		private Bitmap thumbnail;
		private Bitmap image;
		/**
		 * The 150 by 150 crop that Stokage writes to img.png. It stays null until a camera or
		 * gallery result arrives.
		 */
		private Bitmap newimg;
		
		//creation des notifications
		public static final int ID_NOTIFICATION = 125447;
		private NotificationManager ntfm;
		private Notification notif;
		
		/**
		 * Opens the map screen only when ConnectionUtil reports a connection. Otherwise a centred
		 * toast asks for internet and nothing is launched. The answer returns in onActivityResult
		 * under CODE_ACTIVITE.
		 */
		private void afficherLocalisation(){
			if(ConnectionUtil.isConnected(this)){
				Intent intent=new Intent(EcranNewCompte.this, EcranLocationMap.class);
				startActivityForResult(intent,CODE_ACTIVITE);
			}
			else{
				Toast toast = Toast.makeText(this, R.string.alert_internet, Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
			}
		}



	/**
	 * Binds the form views and sends clicks on the two top buttons and the city label to onClick.
	 * The city is a clickable TextView rather than an edit field, so only a map result can fill
	 * it.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compte);
		
		//les boutons en haut de la page
	    Button btnOK=(Button)findViewById(R.id.ajout_top_ok);
	    Button btnRetour=(Button)findViewById(R.id.ajout_top_retour);
	     //mise en ecoute pour les boutons en haut
	    btnOK.setOnClickListener(this);
	    btnRetour.setOnClickListener(this);
	    
	    //association des objets graphiques (inscription)
		txtNom=(EditText)findViewById(R.id.compte_nom);
		txtPrenom=(EditText)findViewById(R.id.compte_prenom);
		txtEmail=(EditText)findViewById(R.id.compte_email);
		txtPassword=(EditText)findViewById(R.id.compte_password);
		txtVille=(TextView)findViewById(R.id.compte_ville);
		txtconfirm = (EditText)findViewById(R.id.confirm_password);
		txtphone = (EditText)findViewById(R.id.txt_phone);
		txtVille.setOnClickListener(EcranNewCompte.this);
		
		//initialisation des notification
	    init_notification();
		
	    // The photo path is fixed here, before any camera call, so appelleCamera and the camera
	    // branch of onActivityResult use the same file.
	    mFichier = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		fileUri = Uri.fromFile(mFichier);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: back closes the screen, OK starts the worker only if validation
		// passes, the city label opens the map, and the photo id opens the camera-or-gallery
		// chooser.
		switch (v.getId()) {
		 case R.id.ajout_top_retour:
			   	finish();
			   	break;
	    case R.id.ajout_top_ok:
			if(validation()){
				launchWait();
			}
			break;
	    case R.id.compte_ville:
						afficherLocalisation();
			break;
	    case R.id.parametres_prendre_photo:
	    					alertd(EcranNewCompte.this).show();
                            break;
		default:
			break;
		}
	}
	
	
	
/**
 * Handles the three launched screens by request code. A map result fills villePosition and the city
 * label. Camera and gallery results are decoded and centre-cropped into newimg. Results other than
 * OK leave every field as it was.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
       
        case CODE_ACTIVITE:
          switch (resultCode) {
            case RESULT_OK:
            	
              		// Both extras come from the map screen's result intent. The position is always
              		// replaced, but the label changes only when a city name was sent.
              		villePosition=(Position)data.getExtras().getSerializable("position");
              		String ville = data.getExtras().getString("ville");
              		if (ville != null)
              			txtVille.setText(ville);
              		
            break;
            default:
              break;
          }
          break;
          
          // Reception de la photo (depuis l'appareil photo)
          
        case  PHOTO_RESULT :
            if (resultCode == Activity.RESULT_OK) {

                // With EXTRA_OUTPUT set, the camera can return no intent at all. In that case the
                // full image is read back from mFichier instead of using the inline thumbnail.
                if (data != null) {
                    if (data.hasExtra("data")) { 
                    										thumbnail = data.getParcelableExtra("data");
                														        }
                   newimg=scaleCenterCrop(thumbnail, 150, 150);
                                
                															} 
                else { 
                    // String concatenation turns the File into its path string for decodeFile.
                    image = BitmapFactory.decodeFile(mFichier + "");
                    newimg=scaleCenterCrop(image, 150, 150);
                		}
                                    
            							}
                break;
                
          // Reception de la photo (depuis la gallerie)
          
        case RESULT_LOAD_IMAGE:
        	
        	if (resultCode == Activity.RESULT_OK && null != data.getData()) {
        		
        			Uri  uri = data.getData();

        			if (uri != null) {
        								// The picked content URI is resolved to a file path
        								// through the MediaStore DATA column of the first row. The
        								// cursor is closed before decoding.
        								Cursor c = getContentResolver().query(uri,
                        				new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
                        				null, null, null);

        								c.moveToFirst();
        								final String imageFilePath =c.getString(0);
        								c.close();
        								image = BitmapFactory.decodeFile(imageFilePath);
        		        newimg=scaleCenterCrop(image, 150, 150);
        							  }
        		  }
        	break;

        default:
          break;
        }
      }
/**
 * Checks email, password, password confirmation and city in that fixed order and stops at the
 * first failure with one centred toast. For example, with both email and password blank, only the
 * email message appears. Name, first name and phone are never checked. Returns true only when
 * every check passes.
 */
private boolean validation(){
	boolean toReturn=false;
	
	if("".equals(txtEmail.getText().toString())){
		Toast toast =Toast.makeText(EcranNewCompte.this, getResources().getString(R.string.alert_email_requis),Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
			Log.i("info","problem 1");
	}
	else if("".equals(txtPassword.getText().toString())){
		Toast toast =Toast.makeText(EcranNewCompte.this, getResources().getString(R.string.alert_password),Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Log.i("info","problem 2");
	}
	else if(!txtconfirm.getText().toString().equals(txtPassword.getText().toString())){
		Toast toast =Toast.makeText(EcranNewCompte.this, getResources().getText(R.string.confirm_pass),Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Log.i("info","problem 3");
	}
	else if("".equals(txtVille.getText().toString())){
		Toast toast =Toast.makeText(EcranNewCompte.this, getResources().getString(R.string.alert_ville_requis),Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Log.i("info","problem 4");
	}
	else{
		toReturn=true;
	}
	 return toReturn;
}
/**
 * Shows an indeterminate progress dialog that cannot be cancelled, then starts run on a new
 * thread. Only the handler dismisses the dialog, and every branch of run ends by sending it one
 * message.
 */
private void launchWait(){//affichage d'une boite de dilaogue pour la progression du  processus d'ajout
	Log.i("info","lancement d'inscription");
	pd = ProgressDialog.show(this, "",getResources().getString(R.string.veuillez_patienter), true, false);
	Thread thread = new Thread(this);
	thread.start();
	}

@Override
public void run() {
	Reponse repIsValid;
	/** récuperation des données par le biais d'un webservice**/
	repIsValid=new WSIsValid(txtEmail.getText().toString()).runJSONParser();
	Log.i("info","resultat= "+(repIsValid!=null ? repIsValid.getStatut() : null));
	if(repIsValid!=null){
		if(repIsValid.getStatut().equals("OK")){
			
			// Stokage runs first so that img.png holds the current crop when its File is built on
			// the next line.
			Stokage();
			File img = new File(getFileStreamPath("img.png").toString()); 
			TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
	
			// Sends the language code of the current locale, the device id from TelephonyManager,
			// and the coordinates turned into strings by concatenation.
			reponse=new WSNewCompte(getResources().getConfiguration().locale.getLanguage(),txtNom.getText().toString(), txtPrenom.getText().toString(),txtEmail.getText().toString(),txtPassword.getText().toString(), txtVille.getText().toString(),TelephonyMgr.getDeviceId(),txtphone.getText().toString(),villePosition.getLatitude()+"",villePosition.getLongitude()+"",img).runJSONParser();
			handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(1);
				}
			}else{
				handler.sendEmptyMessage(2);
			}
		}

/**
 * Created as a field on the main thread, so handleMessage runs on the UI thread and can touch
 * views. The progress dialog is dismissed first, whatever the code.
 */
private Handler handler=new Handler(){
	
	public void handleMessage(Message msg){
		
		pd.dismiss();
		switch (msg.what) {
        case 1:
        			Toast toast =Toast.makeText(EcranNewCompte.this, R.string.alert_compte_already_exist,Toast.LENGTH_LONG);
        			toast.setGravity(Gravity.CENTER, 0, 0);
        			toast.show();
        				break;
        case 2:
			Toast toast2 =Toast.makeText(EcranNewCompte.this, getResources().getString(R.string.alert_problem_communication),Toast.LENGTH_LONG);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
        			break;
        case 3: 
        	
        			// Code 3 covers every registration outcome. A null reponse is shown as a
        			// communication problem. An OK status posts the notification and closes the
        			// screen. Any other status is shown as its raw text.
        			if(reponse==null){
        				Toast toast3 =Toast.makeText(EcranNewCompte.this, getResources().getString(R.string.alert_problem_communication),Toast.LENGTH_LONG);
            			toast3.setGravity(Gravity.CENTER, 0, 0);
            			toast3.show();
        			}else{
        			if(reponse.getStatut().equals("OK")){
												Intent in=new Intent(EcranNewCompte.this, MessageInfo.class);

												// The pending intent opens MessageInfo when the
												// notification is tapped; its request code and flags
												// are both 0.
												PendingIntent pi=PendingIntent.getActivity(EcranNewCompte.this, 0,
														in, 0);
												creationNotification(pi);
												
												
												finish();
										
        										}else{
        											
												Toast toast5 =Toast.makeText(EcranNewCompte.this, reponse.getStatut().toString(),Toast.LENGTH_LONG);
	        									toast5.setGravity(Gravity.CENTER, 0, 0);
	        									toast5.show();
												
											}
        			}
        	
        	break;

		default:
			break;
		}
		
	}
 
};
/////////////////////// locaisation/////////////////////////////////////////

private Location maPosition(Context context) {

    // Takes the last known fix from the best enabled provider for fine accuracy, and retries with
    // coarse accuracy if that gives nothing. Any exception is printed. Null is returned in that
    // case, and also when no provider has a fix.
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setCostAllowed(true);
    
    Location localisation = null;
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    try{
        localisation = locationManager.getLastKnownLocation(
        		locationManager.getBestProvider(criteria, true));
        if (localisation == null) {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            localisation = locationManager.getLastKnownLocation(
            		locationManager.getBestProvider(criteria, true));
        }
        
    }catch(Exception e){
    	e.printStackTrace();
    }
    return localisation;
   
     
    
}
/////////////////////////////////////////////camera/////////////////////////////////////////////////////
		private void appelleCamera() {
			
					// Asks a camera app to write the full-size photo to fileUri; the result
					// returns under PHOTO_RESULT.
					Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					in.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					startActivityForResult(in, PHOTO_RESULT);
							}
		private void appelleGallery() {
			
					// Opens the picker for external media images; the chosen content URI returns
					// under RESULT_LOAD_IMAGE.
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, RESULT_LOAD_IMAGE);
							}
///////////////////////////////////////////////////// boite de dialogue pour choisir gellery ou camera//////////////////////////
			
		private Dialog alertd(Context context) {
			//creation de la boite de dilaogue
			AlertDialog.Builder dd = new AlertDialog.Builder(context);
			// Item positions follow R.array.options: index 0 starts the camera and index 1 the
			// gallery. Reordering that array changes which action each row starts.
			dd.setTitle(R.string.choix);
			dd.setItems(R.array.options, new DialogInterface.OnClickListener() {

				@Override
							public void onClick(DialogInterface dialog, int which) {
										switch (which) {
													case 0:
													{
														appelleCamera();
													}
													break;
													case 1:
														
														{
															appelleGallery();
																}
										break;
													default:
														break;
													}

									}
						});
			return dd.create();
			}		

		/**
		 * Fills a newWidth by newHeight bitmap by scaling the source with the larger of the two
		 * ratios and centring it, so the overflow on one axis is cut evenly from both sides.
		 * Example, a 300 by 200 source into 150 by 150: xScale is 0.5 and yScale 0.75, so scale is
		 * 0.75. The scaled size is 225 by 150, with left at -37.5 and top at 0, so 37.5 pixels are
		 * lost on each side. Note that height comes before width in the parameters.
		 */
		public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			float xScale = (float) newWidth / sourceWidth;
			float yScale = (float) newHeight / sourceHeight;
			float scale = Math.max(xScale, yScale);
			float scaledWidth = scale * sourceWidth;
			float scaledHeight = scale * sourceHeight;
			float left = (newWidth - scaledWidth) / 2;
			float top = (newHeight - scaledHeight) / 2;
	 
			RectF targetRect = new RectF(left, top, left + scaledWidth, top
					+ scaledHeight);
			Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
					source.getConfig());
			Canvas canvas = new Canvas(dest);
			canvas.drawBitmap(source, null, targetRect, null);
			return dest;
		}
		
///////////////////////////////////////////////////stockage de l'image//////////////////////////////////////////////////////////////////////
		private void Stokage(){
			
			try {
				// Writes the PNG bytes of newimg to the private file img.png, replacing what it
				// held. Any failure is only logged, including the null byte array produced when no
				// photo was chosen, so registration goes on regardless.
				FileOutputStream fos = openFileOutput("img.png", Context.MODE_PRIVATE);
				
				DataOutputStream dos = new DataOutputStream(fos);
				dos.write(convertBitmapToByteArray(newimg));
				fos.close();
			} catch (Exception e) {
				Log.e("info","erreur enregistrement "+e);
			}
			
		}
		
/////////////////////////////////////////////////// conversion d'un bitmap en un tableau de byte////////////////////////////////////////////
		private static byte[] convertBitmapToByteArray(Bitmap bitmap) {
				// Returns null for a null bitmap or when compression throws. PNG is lossless, so
				// the quality argument of 0 does not reduce image quality.
				byte[] byteArray = null;
					if ( bitmap!=null ) {
							try {
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
									byteArray = stream.toByteArray();
								} catch (Exception e) {
									e.printStackTrace();
											}		   
							}
				
					return byteArray;
				}
////////////////////////////////////////// creation des notifications//////////////////////////////////////////////////
			private void init_notification() {
							 // Fetches the notification manager once, from onCreate;
							 // creationNotification relies on it being set.
							 ntfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			 			}
	private void creationNotification(PendingIntent pi){
				
				// Builds a notification with the account-activation title, the registration info
				// text and the default sound. Its LED is blue and blinks 100 ms on and 25 ms off.
				// FLAG_SHOW_LIGHTS is what makes the LED fields take effect.
				String titre=getResources().getString(R.string.activation_compte);
		    	String body=getResources().getString(R.string.info_inscription);
				
		    	notif = new Notification(R.drawable.icon, body, System.currentTimeMillis());
						
				notif.setLatestEventInfo(this, titre, body, pi);
			 			
				notif.ledOffMS = 25;
				notif.ledOnMS = 100;
				notif.ledARGB = Color.rgb(0, 143, 212);
								
				        		notif.defaults = Notification.DEFAULT_SOUND;
								notif.flags |= Notification.FLAG_SHOW_LIGHTS;
							  			
			  			
											ntfm.notify(ID_NOTIFICATION, notif);
			  		}

			        
	
}
