package zenvoMex;

import android.content.Context;

import zenvoMex.connexion.WSConnexion;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.MyPrefrence;
import zenvoMex.webService.WSGetCategories;

/**
 * For the tests that need a registered user: the backend replacement's seed member, logged in
 * through the app's own services and stored as the login and welcome screens store it.
 */
public final class Membre {
	public static final String MAIL = "karim@backend.example";
	public static final String PASSE = "salam123";

	public static User connecter(Context context) {
		User user = new WSConnexion(MAIL, PASSE).runJSONParser();
		PersisteFile fichiers = new PersisteFile(context);
		fichiers.save("user.zenvoMex", user);
		fichiers.save("categorieDirectory.zenvoMex", new WSGetCategories("Directory").runJSONParser());
		fichiers.save("categorieRestaurant", new WSGetCategories("Restaurant").runJSONParser());
		new MyPrefrence(context).setUserEnregistred();
		return user;
	}
}
