/*
 * Declares an Activity subclass that adds no fields or methods.
 */
package zenvoMex.quizz;

import android.app.Activity;

public class Quizz_welcome extends Activity {

}
