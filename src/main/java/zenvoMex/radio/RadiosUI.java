package zenvoMex.radio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.Radio;

/**
 *
  classe représentant une layout d'élément de la liste déroulante contenant les radios.
 * heritage de la classe LinearLayout.
 */
public class RadiosUI extends LinearLayout  {

	private Radio radio;

	/**
	 * Inflates radio_radios into this layout and shows the radio title; the layout must contain a
	 * TextView with id texto.
	 */
	public RadiosUI(Context context, Radio radio) {
		super(context);
			this.radio = radio;
			
			inflate(context,R.layout.radio_radios,this);
			
			TextView t = (TextView)findViewById(R.id.texto);
	
			t.setText(radio.getLibelle());
		}

		
		
		/**
		 * getter de la variable radio
		 * 
		 * @return la radio présente dans l'élément radioui.
		 * @see Radio.
		 */
		public Radio getRadio() {
			return radio;
		}

}
