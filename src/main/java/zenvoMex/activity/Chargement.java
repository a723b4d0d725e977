/*
 * Shows the loading screen and, if the stored preference "bismillahOnBootUp" is true, plays the
 * bismillah sound while it waits. A background thread waits about 2.7 seconds and then posts to
 * handler, which runs on the UI thread and opens Accueil if a connection is available, or shows an
 * error dialog otherwise. onCreate sets the shared static VARIABLE.context and loads
 * VARIABLE.settings only once. toPub follows the same pattern after switching the ViewFlipper,
 * with a shorter wait. Both threads end in redirection or in the dialog.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvoMex.R;

import zenvoMex.prayer.VARIABLE;
import zenvoMex.util.ConnectionUtil;

public class Chargement extends Activity {
	private TextView tv;
	/**
	 * Static, so the player outlives one activity instance and a later launch can release it.
	 */
	private static MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tv = (TextView) findViewById(R.id.id_charg);
		// The settings are read from "settingsFile" only when no earlier screen has loaded them.
		VARIABLE.context = this;
		if (VARIABLE.settings == null)
			VARIABLE.settings = getSharedPreferences("settingsFile", MODE_PRIVATE);
		if (VARIABLE.settings.getBoolean("bismillahOnBootUp", false)) {
			// the player of an earlier launch is released before a new one is made
			if (mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, R.raw.bismillah);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.start();
		}

		// The loop sleeps three times 900 ms, 2.7 s in all. An interrupt ends the wait early, but
		// the message is still sent.
		new Thread(new Thread() {
			@Override
			public void run() {
				int i = 0;
				while (i < 3) {
					try {
						sleep(900);
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				handler.sendEmptyMessage(0);
			}

		}).start();

	}

	/**
	 * Met à jour l'affichage
	 */
	public void updateIHM() {
		// Can be called from any thread. Each call adds one dot, so three calls turn "Chargement"
		// into "Chargement...".
		runOnUiThread(new Runnable() {
			public void run() {
				tv.setText(tv.getText() + ".");
			}
		});
	}

	public void toPub() {
		// With no connection the flipper is never shown and redirection runs at once, without the
		// delay.
		if (ConnectionUtil.isConnected(this)) {
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.view_flipper);
			vf.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			vf.showNext();
			// The wait here is three times 500 ms, 1.5 s, before message 1 is sent.
			new Thread(new Thread() {
				@Override
				public void run() {
					int i = 0;
					while (i < 3) {
						try {
							sleep(500);
							i++;
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					handler.sendEmptyMessage(1);
				}
			}).start();
		} else
			redirection();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is ignored, so messages 0 and 1 take the same path. Connectivity is checked
			// again when the message arrives, not when the wait started.
			if (ConnectionUtil.isConnected(Chargement.this)) {
				redirection();
			} else {
				afficherMessageErreur();
			}

		}
	};

	/**
	 * Redirection vers Activity princiapale
	 */
	public void redirection() {
		Intent intent = new Intent(Chargement.this,
				zenvoMex.activity.Accueil.class);
		startActivity(intent);
		// finish removes the loading screen, so Back from Accueil does not return to it.
		finish();
	}

	/**
	 * Message d erreur de connexion
	 */
	void afficherMessageErreur() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Erreur");
		alertDialog.setIcon(R.drawable.erreur);
		alertDialog.setMessage("Probl\u00e8me de connexion ");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK only closes the screen and does not retry.
				finish();
			}
		});
		alertDialog.show();
	}
}
