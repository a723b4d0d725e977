/*
 * Declares an Activity subclass with no fields or overridden methods.
 */
package zenvoMex.quizz;

import android.app.Activity;

public class Play_quizz extends Activity {

}
