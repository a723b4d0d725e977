/*
 * Shows a fixed-size bubble over the map with a bank's name and address; its detail button opens
 * EcranDetailBank for that bank. The bubble is shown from the constructor, so creating an instance
 * displays it at once, and fermer dismisses it.
 */
package zenvoMex.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.Bank;
import zenvoMex.donnees.Position;

/**
 * Fenetre des details de l'adresse sur la base des informations disponibles
 */
public class PopupBankInfo implements View.OnClickListener {

	private Activity context;
	private Bank adresse;
	private PopupWindow popupWindow;

	public PopupBankInfo(Activity context, Bank adresse, Position position) {
		this.context = context;
		this.adresse = adresse;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.bulle_carte, null);
		Button detail = (Button) layout.findViewById(R.id.bulle_carte_detail);
		TextView txtTitre = (TextView) layout
				.findViewById(R.id.bulle_carte_titre);
		TextView txtAdresse = (TextView) layout
				.findViewById(R.id.bulle_carte_adresse);
		txtTitre.setText(adresse.getName());
		txtAdresse.setText(adresse.getAddress());
		detail.setOnClickListener(this);

		int screen_width = context.getWindowManager().getDefaultDisplay()
				.getWidth();
		int screen_height = context.getWindowManager().getDefaultDisplay()
				.getHeight();

		// Bubble size in pixels, independent of the screen size.
		int width = 320;
		int height = 93;

		// Half of the spare width becomes the left offset, which centres the bubble horizontally.
		// On a 480 px wide screen delta_x is 160, so the bubble spans 80 to 400. Its top sits 50
		// px above mid-height.
		int delta_x = screen_width - width;

		popupWindow = new PopupWindow(layout, width, height);
		popupWindow.setAnimationStyle(R.style.Animation_Popup);
		// The bubble is anchored to the activity's map view, so the context must contain a view
		// with the id map.
		popupWindow.showAtLocation((View) context.findViewById(R.id.map),
				Gravity.TOP, delta_x / 2, screen_height / 2 - 50);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// the window is already showing, so the options above take effect only after update
		popupWindow.update();
	}

	public void fermer() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bulle_carte_detail:
			Intent intent = new Intent(context, EcranDetailBank.class);
			intent.putExtra("bank", adresse);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
