/*
 * Lets the signed-in user edit their profile and photo, then sends the changes to the server.
 * onCreate loads the stored user from the file user.zenvoMex and the last photo from the private
 * file img.png. If no user is stored, it sends the user back to EcranConnexion. A photo comes from
 * the camera or the gallery through onActivityResult, is cropped to 150 by 150 and is shown on
 * btnPrendrePhoto. The town and position come from EcranLocationMap. The OK button starts run on a
 * worker thread, which posts a result code to handler; handler closes the progress dialog and, on
 * success, saves the edited user locally and closes the screen.
 */
package zenvoMex.parametres;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import zenvoMex.connexion.EcranConnexion;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.Reponse;
import zenvoMex.donnees.User;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ConnectionUtil;

public class EcranMonCompte extends Activity implements View.OnClickListener, Runnable {
	
	/**
	 * Request code for the map screen; onActivityResult reads the returned position and town only
	 * under this value.
	 */
	private static final int CODE_ACTIVITE 			= 1;
	private static final int CODE_ACTIVITE_VILLE	= 1;
	
	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	private final static int PHOTO_RESULT = 1000;
	
	private ImageButton btnPrendrePhoto;
	private EditText txtNom, txtPrenom, txtEmail, txtTelephone;
	private TextView txtVille;
	private TextView txtPhoto;
	/**
	 * adressePosition starts as the stored user's position and is replaced by the map screen's
	 * result. Its latitude and longitude are what the update sends and what is saved locally on
	 * success.
	 */
	private Position adressePosition, villePosition;
	private Button btnSelectAdresse;
	
	//Identifiant de l'utilisateur
	private int idUser;
	
	//Email de l'utilisateur
	private String emailUser;
	
	private ProgressDialog pd ;
	
	Reponse reponse ;




	/**
	 * Set to 1 once a new photo has been chosen; run counts that as a change even when every text
	 * field is unchanged.
	 */
	private int img=-1;
	/**
	 * fileUri and mFichier name the file the camera writes to; appelleCamera sets both before the
	 * capture starts, and they are kept in the saved state in case the activity is recreated
	 * meanwhile.
	 */
	private Uri fileUri;
	private File mFichier;

	PersisteFile p;
	private User user;
	
	/**
	 * The cropped 150 by 150 photo last shown on the button.
	 */
	private Bitmap newimg;
	
	  /**
	   * Request code for the gallery pick.
	   */
	  private static final int RESULT_LOAD_IMAGE = 2050;
	  private Bitmap image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mFichier = (File) savedInstanceState.getSerializable("mFichier");
			fileUri = mFichier == null ? null : Uri.fromFile(mFichier);
		}
		
		setContentView(R.layout.profil);
		
		Button btnRetour = (Button) findViewById(R.id.ajout_top_retour);
		
		Button btnOK = (Button) findViewById(R.id.ajout_top_ok);
		
		btnRetour.setOnClickListener(this);
		
		btnOK.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (ConnectionUtil.isConnected(EcranMonCompte.this)){
					launchWait() ;
				}else {
					Toast t = Toast.makeText(EcranMonCompte.this, R.string.alert_internet, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
			
		});
		
		
		//Nom de l'utilisateur.
		txtNom 					= (EditText) findViewById(R.id.parametres_nom);
		
		//Prenom de l'utilisateur.
		txtPrenom 				= (EditText) findViewById(R.id.parametres_prenom);
		
		//Email de l'utilisateur.
		txtEmail 				= (EditText) findViewById(R.id.text_email);
		
		//Ville de l'utilisateur.
		txtVille 				= (TextView) findViewById(R.id.text_ville);
		
		//Photo du profil.
		btnPrendrePhoto 		= (ImageButton) findViewById(R.id.parametres_prendre_photo);
		
		//Telephone de l'utilisateur.
		txtTelephone 			= (EditText) findViewById(R.id.parametres_telephone);
		
		txtVille.setOnClickListener(this);
		btnPrendrePhoto.setOnClickListener(this);
		
		// Restores the last saved photo before the login check; a missing or unreadable img.png
		// only leaves the default image.
		try {
			Lecture();
		} catch (Exception e) {
		}

		p = new PersisteFile(this);
		// Without a stored user there is nothing to edit, so the screen shows a message, opens the
		// login screen and returns early, leaving the fields empty.
		if(!p.Exist("user.zenvoMex"))
		{
			Toast t = Toast.makeText(this, getResources().getString(R.string.alert_vous_devez_se_reconnecter), Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			Intent intent = new Intent(this, EcranConnexion.class);
			startActivity(intent);
			finish();
			return;
		}

		// idUser and emailUser are taken here; the update request names the account by idUser and
		// sends the email typed into txtEmail.
		user = (User) p.getInfoUser("user.zenvoMex");
		idUser = user.getId();
		emailUser = user.getEmail();
		
		//On affiche les informations de l'utilisateur
		txtNom.setText(user.getNom());
		txtPrenom.setText(user.getPrenom());
		txtEmail.setText(user.getEmail());
		txtTelephone.setText(user.getTel());
		txtVille.setText(user.getVille());

		adressePosition = user.getPosition();
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		
		case R.id.ajout_top_retour :
			setResult(RESULT_CANCELED);
			finish();
			break;
			
		case R.id.parametres_prendre_photo:
			// On a device with a camera the user picks camera or gallery from a dialog; without a
			// camera the gallery opens directly.
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA))
				alertd(EcranMonCompte.this).show();
			else
				appelleGallery();
		
			break;
		
		case R.id.text_ville :
			lancerMap();
			break;
	
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case CODE_ACTIVITE:
		
			switch (resultCode) {
			case Activity.RESULT_OK:
				
				// The map screen returns a serializable Position under "position" and may return a
				// town name under "ville"; a null town keeps the current text.
				adressePosition = (Position) data.getExtras().getSerializable("position");
				
				String ville = data.getExtras().getString("ville");
				
				if (ville != null) {
					
					txtVille.setText(ville);
				}
				

				break;

			default:
				break;
			}

			break;
		
			case PHOTO_RESULT:
				if (resultCode == RESULT_OK) {
					try {
						// The camera wrote the full photo to mFichier through EXTRA_OUTPUT, so the
						// image is decoded from that path, and the temporary file is deleted once
						// the crop is on the button. If the decode fails it returns null,
						// scaleCenterCrop then throws, and the camera error message is shown.
						Bitmap image = BitmapFactory.decodeFile(""+mFichier);
						newimg = scaleCenterCrop(image, 150, 150);
						img=1;
						mFichier.delete();
						btnPrendrePhoto.setImageBitmap(newimg);
								
						   Log.i("info", "url image " + fileUri.toString());
					} catch (Exception e) {
						Toast t = Toast.makeText(this, R.string.problem_camera, Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}
				break;
			case RESULT_LOAD_IMAGE:
				
			if (resultCode == RESULT_OK && null != data.getData() )
			{
				
				
				try {

					Uri _uri = data.getData();
					if (_uri != null) {
						// User had picked an image.
						Cursor cursor = getContentResolver().query(_uri,
								new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
								null, null, null);
						cursor.moveToFirst();

						// Link to the image
						final String imageFilePath = cursor.getString(0);
						cursor.close();
						// Create bitmap
						image = BitmapFactory.decodeFile(imageFilePath);
						
						newimg = scaleCenterCrop(image, 150, 150);
					}
					img=1;
					btnPrendrePhoto.setImageBitmap(newimg);
			
				} catch (Exception e) {
					Toast.makeText(this, R.string.primg, Toast.LENGTH_SHORT).show();
				}
	}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFichier", mFichier);
	}

	
	/**
	 * Lance la Map pour selectionner la ville de l'utilisateur
	 */
	private void lancerMap() {
		
		Intent intent = new Intent(this, EcranLocationMap.class);
		
		startActivityForResult(intent, CODE_ACTIVITE);
	}
	
	
	/**
	 * Shows a progress dialog the user cannot cancel, writes the current button image to img.png,
	 * then runs the update on a new thread; handler dismisses the dialog whatever the outcome.
	 */
	private void launchWait() {
		pd = ProgressDialog.show(EcranMonCompte.this, "", getResources().getString(R.string.chargement_en_cours), true, false);
		Stokage();

		Thread thread = new Thread(this);
		
		thread.start();
}
	@Override
	public void run() {
		
		// When nothing has changed and no new photo was chosen, message 3 is sent at once, so the
		// screen saves and closes without contacting the server.
		if(user.getNom().equals(txtNom.getText().toString()) && user.getPrenom().equals(txtPrenom.getText().toString()) 
				&& user.getVille().equals(txtVille.getText().toString()) && user.getTel().equals(txtTelephone.getText().toString())
				&& user.getEmail().equals(txtEmail.getText().toString()) && img!=1){
			handler.sendEmptyMessage(3);
		}else
		{
		Stokage();
		// The photo is uploaded from the path of the private file img.png, and the device language
		// code is passed as the locale.
		WSUpdateAccount ws = new WSUpdateAccount(idUser, txtEmail.getText().toString(), txtNom.getText().toString(), 
				txtPrenom.getText().toString(), txtVille.getText().toString(), 
				""+adressePosition.getLatitude(), ""+adressePosition.getLongitude(), getFileStreamPath("img.png")+"", txtTelephone.getText().toString(),getResources().getConfiguration().locale.getLanguage() ) ;
			reponse = ws.runJSONParser() ;
		
		 // A null response or a null status counts as a communication failure (1). Any status
		 // other than "OK" is shown to the user as text (2), and "OK" is success (3).
		 if (reponse == null) {
			 handler.sendEmptyMessage(1);

		} else if (reponse.getStatut() == null) {
			handler.sendEmptyMessage(1);

		} else if (!reponse.getStatut().equals("OK")) {
			handler.sendEmptyMessage(2);

		}
		else 
		{
			handler.sendEmptyMessage(3);
		}
		}
	}
	
	
	
	/**
	 * Receives run's result code on the main thread. Code 1 shows a communication error and code 2
	 * shows the server's status string. Code 3 reloads the stored user, copies the edited fields
	 * and position into it, saves it back to user.zenvoMex and closes the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 1:
				Toast toast = Toast.makeText(EcranMonCompte.this, getResources().getString(R.string.alert_problem_communication), Toast.LENGTH_SHORT) ;
				toast.setGravity(Gravity.CENTER, 0, 0) ;
				toast.show();
				break;

			case 2:
				Toast toast2 = Toast.makeText(EcranMonCompte.this, reponse.getStatut(), Toast.LENGTH_SHORT) ;
				toast2.setGravity(Gravity.CENTER, 0, 0) ;
				toast2.show();
				break;
			case 3:
				Toast toast3 = Toast.makeText(EcranMonCompte.this, getResources().getString(R.string.info_maj_compte_succes), Toast.LENGTH_LONG) ;
				toast3.setGravity(Gravity.CENTER, 0, 0) ;
				toast3.show();
				User user = (User) p.getInfoUser("user.zenvoMex");
				user.setNom(txtNom.getText().toString());
				user.setPrenom(txtPrenom.getText().toString());
				user.setVille(txtVille.getText().toString());
				user.setEmail(txtEmail.getText().toString());
				user.setTel(txtTelephone.getText().toString());
				user.setLatitude(adressePosition.getLatitude());
				user.setLongitude(adressePosition.getLongitude());
				p.save("user.zenvoMex", user);
				finish();

				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Names the capture file after the current time, for example 14_05_09.jpg at 14:05:09, places
	 * it in the external storage root and asks the camera to write there.
	 */
	private void appelleCamera() {
		// create Intent to take a picture and return control to the calling
		// application
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		String filename = today.format("%k_%M_%S");
		mFichier = new File(Environment.getExternalStorageDirectory(), filename
				+ ".jpg");
		fileUri = Uri.fromFile(mFichier);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, PHOTO_RESULT);

	}
	private void appelleGallery() {
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}
	/**
	 * Builds the source-choice dialog: item 0 opens the camera and item 1 the gallery, so the
	 * order of R.array.options must match.
	 */
	private Dialog alertd(Context context) {
		AlertDialog.Builder dd = new AlertDialog.Builder(context);
		dd.setTitle(R.string.choix);
		dd.setItems(R.array.options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					appelleCamera();
					break;
				case 1:
					appelleGallery();
					break;

				default:
					break;
				}
			}
		});

		return dd.create();
	}

	/**
	 * Scales the source so that it covers the whole target box while keeping its aspect ratio,
	 * then centers it so the overflow is cut off evenly. Example for a 300 by 200 source into 150
	 * by 150: xScale is 0.5 and yScale 0.75, so scale is 0.75. The scaled size is 225 by 150, left
	 * is -37.5 and top is 0, so 37.5 pixels are cut from each side.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the source
		// bitmap
		RectF targetRect = new RectF(left, top, left + scaledWidth, top
				+ scaledHeight);

		// Finally, we create a new bitmap of the specified size and draw our
		// new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
				source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}
	/**
	 * Writes whatever bitmap the photo button currently shows to the private file img.png as PNG,
	 * replacing the previous file. Any failure, such as a drawable that is not a BitmapDrawable,
	 * is only logged.
	 */
	private void Stokage() {
		try {
			BitmapDrawable drawable = (BitmapDrawable) btnPrendrePhoto
					.getDrawable();
			Bitmap image2 = drawable.getBitmap();
			Log.i("info", "new image " + image2.toString());
			FileOutputStream fos = openFileOutput("img.png",
					Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(convertBitmapToByteArray(image2));
			fos.close();
		} catch (Exception e) {
			Log.e("info", "erreur enregistrement " + e.getMessage());
		}

	}
	/**
	 * Reads all of img.png into a buffer sized by available() and shows it on the photo button; a
	 * missing file is only logged.
	 */
	private void Lecture() {
		try {
			FileInputStream fis = openFileInput("img.png");
			DataInputStream dis = new DataInputStream(fis);
			byte[] b = new byte[fis.available()];
			dis.read(b, 0, fis.available());
			fis.close();
			Log.i("info", b.toString());
			btnPrendrePhoto.setImageBitmap(convertByteArrayToBitmap(b));
		} catch (Exception e) {
			Log.e("info", "erreur lecture " + e.getMessage());
		}
	}
	/**
	 * Returns null for a null bitmap or a failed compression; PNG is lossless, so the quality
	 * argument of 0 does not lower quality.
	 */
	private static byte[] convertBitmapToByteArray(Bitmap bitmap) {
		byte[] byteArray = null;
		if (bitmap != null) {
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

	private Bitmap convertByteArrayToBitmap(byte[] byteArray) {
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}
	//----------------------------------------------------
	private Location maPosition(Context context) {

		// Position precise d'abord, puis approximative si aucune n'est connue
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		crit.setCostAllowed(true);
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are considered. The result is the last cached fix rather than a
		// new reading, and it stays null if no fix exists or the lookup throws.
		Location currentLocation = null;
		try {
			currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(crit, true));
			
			if (currentLocation == null) {
				crit.setAccuracy(Criteria.ACCURACY_COARSE);
				currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(crit, true));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return currentLocation;
	}
	

}
