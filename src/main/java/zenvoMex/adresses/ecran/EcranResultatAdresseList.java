/*
 * Declares an activity that has no members and adds no behaviour of its own.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;

public class EcranResultatAdresseList extends Activity {
}
