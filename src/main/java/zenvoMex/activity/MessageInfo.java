/*
 * Information screen that has a single back button. When it is created, it cancels the
 * notification posted under EcranNewCompte.ID_NOTIFICATION. Pressing the button closes the screen.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvoMex.R;

import zenvoMex.connexion.EcranNewCompte;

public class MessageInfo extends Activity implements View.OnClickListener {
	private Button btn;
	private NotificationManager ntfm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_info);
		init();
		// Runs on every creation. If the notification is already gone, cancel has no effect.
		init_notification();
	}

	private void init() {
		btn = (Button) findViewById(R.id.btn_retour);
		btn.setOnClickListener(this);
	}

	private void init_notification() {
		 ntfm = (NotificationManager)getSystemService(
				Context.NOTIFICATION_SERVICE);
		 // retire la notification qui a ouvert cet ecran
		 ntfm.cancel(EcranNewCompte.ID_NOTIFICATION);
	}
	
	@Override
	public void onClick(View v) {
		// Only btn_retour is handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.btn_retour:
			finish();
			break;
		}
	}

}
