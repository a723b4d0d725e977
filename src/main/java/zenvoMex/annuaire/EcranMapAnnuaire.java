/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package zenvoMex.annuaire;

import android.app.Activity;

public class EcranMapAnnuaire extends Activity{
}
