/*
 * A row view that inflates radio_programmes into itself, shows the category's label and keeps the
 * category so that getProgramme can return it.
 */
package zenvoMex.radio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.CategorieRadio;

public class ProgrammeUI extends LinearLayout {
	private CategorieRadio programme;

	public ProgrammeUI(Context context, CategorieRadio programme) {
		super(context);
		this.programme = programme;
		inflate(context, R.layout.radio_programmes, this);

		TextView t = (TextView) findViewById(R.id.texto);
		t.setText(programme.getLibelle());
	}

	public CategorieRadio getProgramme() {
		return programme;
	}
}
