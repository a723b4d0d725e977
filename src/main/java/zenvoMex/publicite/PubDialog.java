/*
 * Adds nothing to AlertDialog.Builder beyond a constructor passing the context.
 */
package zenvoMex.publicite;

import android.app.AlertDialog;
import android.content.Context;

public class PubDialog extends AlertDialog.Builder{

	public PubDialog(Context context) {
		super(context);
	}
}
