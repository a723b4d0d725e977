/*
 * Full-screen camera capture that returns the path of a saved photo to its caller. The preview
 * surface drives the camera's lifetime: surfaceCreated opens it, surfaceChanged sizes and starts
 * the preview, and surfaceDestroyed stops and releases it. Tapping the preview takes a picture;
 * onShutter shows a toast, and onPictureTaken writes the JPEG bytes to a fixed file and restarts
 * the preview. OK returns the path under KEY_PHOTO, which is empty if no photo was saved or the
 * last write failed, while the back button cancels.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * Affiche l'interface qui permet de prendre une photo et de la retourner
 * 
 */
public class CapturePhoto extends Activity implements SurfaceHolder.Callback,
		Camera.PictureCallback, Camera.ShutterCallback, View.OnClickListener {

	/** Les valeurs utilisés pour passer les paramètres entre activités */
	public final static String KEY_PHOTO = "photo";

	/**
	 * Null until surfaceCreated; the preview tap handler uses it without a check, so taps are
	 * expected only once the surface exists.
	 */
	private Camera camera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private Button btnOK;
	private Button btnRetour;

	/** Titre du fichier image sur le SdCard */
	private String photoTitle = "";

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera);

		// Header
		LinearLayout header = (LinearLayout) findViewById(R.id.panel);
		btnOK = (Button) header.findViewById(R.id.ajout_top_ok);
		btnRetour = (Button) header.findViewById(R.id.ajout_top_retour);
		String title = getResources().getString(R.string.capture_photo);
		TextView labelTitle = (TextView) header
				.findViewById(R.id.ajout_top_titre);
		labelTitle.setText(title);
		btnOK.setOnClickListener(this);
		btnRetour.setOnClickListener(this);

		this.surfaceView = (SurfaceView) findViewById(R.id.camera_camera);
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		this.surfaceView.setOnClickListener(new View.OnClickListener() {

			/** {@inheritDoc} */
			@Override
			public void onClick(View v) {
				// The activity serves as both the shutter and the JPEG callback; the raw-image
				// callback is null.
				camera.takePicture(CapturePhoto.this, null, CapturePhoto.this);
			}

		});
	}

	/** {@inheritDoc} */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (this.camera != null) {

			// The preview is stopped before the parameters change, then restarted once the display
			// holder is set.
			this.camera.stopPreview();

			Camera.Parameters parametres = this.camera.getParameters();
			// The preview size is the first one the camera supports; the surface's own width and
			// height are seldom one of them.
			Camera.Size taille = parametres.getSupportedPreviewSizes().get(0);
			parametres.setPreviewSize(taille.width, taille.height);

			parametres.set("orientation", "portrait");
			parametres.set("rotation", 90);
			this.camera.setParameters(parametres);

			try {
				this.camera.setPreviewDisplay(holder);
				this.camera.startPreview();
			} catch (IOException e) {
				Toast toast = Toast.makeText(CapturePhoto.this, "Erreur : "
						+ e.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.camera = Camera.open();
	}

	/** {@inheritDoc} */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.camera != null) {
			this.camera.stopPreview();
			this.camera.release();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPictureTaken(byte[] imageData, Camera camera) {
		FileOutputStream outStream = null;
		// Write to SD Card

		try {
			// Every capture writes to the same fixed path, so only the latest photo is kept.
			this.photoTitle = "/sdcard/imageAdresse_zenvoMex.jpg";
			File file = new File(this.photoTitle);
			// An existing file is deleted first; FileOutputStream then creates the file again
			// before writing.
			if (file.exists())
				file.delete();
			else
				file.createNewFile();
			outStream = new FileOutputStream(file);
			outStream.write(imageData);
			outStream.close();
		} catch (FileNotFoundException e) {
			Toast toast = Toast.makeText(CapturePhoto.this, getResources()
					.getString(R.string.alert_sdcard_not_found),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Clearing the title makes OK return an empty path after a failed write.
			this.photoTitle = "";
		} catch (IOException e) {
			Toast toast = Toast.makeText(CapturePhoto.this, getResources()
					.getString(R.string.alert_sdcard_not_found),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			this.photoTitle = "";
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
			}
		}
		// Taking a picture stops the preview, so it is restarted here for the next shot.
		camera.startPreview();
	}

	/** {@inheritDoc} */
	@Override
	public void onShutter() {
		Toast toast = Toast.makeText(CapturePhoto.this, getResources()
				.getString(R.string.info_photo_prise), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Reaction quand l'utilisateur clic sur un des boutons du panel */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ajout_top_ok:
			// The path is put on the launching intent, which is then handed back with RESULT_OK.
			getIntent().putExtra(CapturePhoto.KEY_PHOTO, this.photoTitle);
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case R.id.ajout_top_retour:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}
}
