/*
 * Declares an Activity subclass with no fields or overridden methods.
 */
package zenvoMex.quizz.categories;

import android.app.Activity;

public class CategorieActivity extends Activity {

}
