/*
 * Drives the login, sign-up and forgotten-password screens under Robolectric the way a user would:
 * typing into fields, clicking views, following each started intent into the next activity and
 * checking toasts, finishing states and stored files. The static helpers saisir, clic, suivant,
 * toast and remplir are shared by every test. The sign-up test runs end to end: the registration
 * request, the notification it posts, then a login that writes the user file and opens the welcome
 * screen. Results that arrive from background work are awaited through attendre before anything is
 * asserted.
 */
package zenvoMex.connexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvoMex.activity.Demarrage.attendre;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import zenvoMex.Membre;
import zenvoMex.activity.EcranBienvenu;
import zenvoMex.activity.MessageInfo;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.MyPrefrence;

@RunWith(RobolectricTestRunner.class)
public class EcranConnexionTest {
	/**
	 * Used first to register and then to log in; the test also picks its own registration record
	 * out of all those received by matching this address.
	 */
	static final String MAIL = "samir.haddad@compte.example";
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The view is cast to EditText, so an id that names any other kind of view throws
	 * ClassCastException.
	 */
	static void saisir(Activity a, int id, String texte) {
		((EditText) a.findViewById(id)).setText(texte);
	}

	static void clic(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each started activity
	 * can be followed only once, and a null intent here fails with NullPointerException. The same
	 * intent is passed to buildActivity so that its extras reach the new screen.
	 */
	static <T extends Activity> T suivant(Activity a, Class<T> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Only the latest toast is compared, and its text must match the resolved string exactly.
	 */
	static void toast(int id) throws InterruptedException {
		String texte = RuntimeEnvironment.getApplication().getString(id);
		attendre(() -> texte.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the form, with the city answered for the picker the way EcranLocationMap answers. */
	static void remplir(EcranNewCompte n, String mail, String passe, String confirmation) {
		saisir(n, R.id.compte_nom, "Haddad");
		saisir(n, R.id.compte_prenom, "Samir");
		saisir(n, R.id.compte_email, mail);
		saisir(n, R.id.compte_password, passe);
		saisir(n, R.id.confirm_password, confirmation);
		saisir(n, R.id.txt_phone, "0611223344");
		// Clicking the city field starts the map picker; the test answers it directly with the
		// same "position" and "ville" extras the picker returns.
		clic(n, R.id.compte_ville);
		Intent picker = shadowOf(n).getNextStartedActivity();
		assertEquals("zenvoMex.geoLoc.EcranLocationMap", picker.getComponent().getClassName());
		shadowOf(n).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("position", new Position(48.8566, 2.3522)).putExtra("ville", "Paris"));
	}

	@Test
	public void nouveauComptePuisConnexion() throws Exception {
		// The device id set on the telephony shadow is the value the registration request must
		// carry as deviceID.
		shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		EcranConnexion c = Robolectric.buildActivity(EcranConnexion.class).setup().get();
		clic(c, R.id.connexion_new_compte);
		EcranNewCompte n = suivant(c, EcranNewCompte.class);
		remplir(n, MAIL, "sesame", "sesame");
		assertEquals("Paris", ((TextView) n.findViewById(R.id.compte_ville)).getText().toString());
		clic(n, R.id.ajout_top_ok);
		// The sign-up screen finishing marks the end of registration, so the received records can
		// be searched next; findFirst().get() throws if none carries this address.
		attendre(n::isFinishing);
		Map<String, String> recu = Backend.received("AndroidRegisterUser").stream()
				.filter(f -> MAIL.equals(f.get("email"))).findFirst().get();
		assertEquals("Haddad", recu.get("lastName"));
		assertEquals("Samir", recu.get("firstName"));
		assertEquals("356938035643809", recu.get("deviceID"));
		// The picker's latitude reaches the request as the text "48.8566".
		assertEquals("48.8566", recu.get("latitude"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// The registration posts a notification under this id, and its PendingIntent's saved
		// intent must target MessageInfo.
		Intent tap = shadowOf(shadowOf(nm).getNotification(125447).contentIntent).getSavedIntent();
		assertEquals(MessageInfo.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(MessageInfo.class, tap).setup();
		// Opening MessageInfo with that intent must remove the notification.
		assertNull(shadowOf(nm).getNotification(125447));

		// The first login screen is still alive, because only the sign-up screen finished.
		saisir(c, R.id.connexion_login, MAIL);
		saisir(c, R.id.connexion_password, "sesame");
		clic(c, R.id.connexion_se_connecter);
		// peekNextStartedActivity leaves the intent queued, so suivant can still take it
		// afterwards.
		attendre(() -> shadowOf(c).peekNextStartedActivity() != null);
		PersisteFile fichiers = new PersisteFile(app);
		// The login stores the user, including the phone typed into the form, in "user.zenvoMex",
		// and writes a non-empty img.png.
		assertEquals("0611223344", ((User) fichiers.getInfoUser("user.zenvoMex")).getTel());
		assertTrue(app.getFileStreamPath("img.png").length() > 0);
		EcranBienvenu b = suivant(c, EcranBienvenu.class);
		assertTrue(c.isFinishing());
		assertEquals(app.getString(R.string.bienvenu) + " Haddad, " + app.getString(R.string.msg_bienvenu),
				((TextView) b.findViewById(R.id.bienvenuTxt)).getText().toString());
		assertTrue(new MyPrefrence(app).isUserRegistred());
		// The welcome screen writes both category files after it opens.
		attendre(() -> fichiers.Exist("categorieDirectory.zenvoMex") && fichiers.Exist("categorieRestaurant"));
		assertFalse(b.isFinishing());
		// The ~12 s close is a thread sleeping a second at a time; an interrupt ends its wait at once.
		Thread attente = Thread.getAllStackTraces().keySet().stream().filter(t -> {
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(EcranBienvenu.class.getName() + "$1") && e.getMethodName().equals("run"))
					return true;
			return false;
		}).findFirst().get();
		// TIMED_WAITING confirms that the thread is sleeping, so the interrupt cuts its wait
		// short.
		assertTrue(attente.getState() == Thread.State.TIMED_WAITING);
		attente.interrupt();
		attendre(b::isFinishing);
	}

	@Test
	public void controlesDuFormulaire() throws Exception {
		EcranNewCompte n = Robolectric.buildActivity(EcranNewCompte.class).setup().get();
		// Each submission stops at the first failed check, in this order: e-mail, password,
		// matching confirmation, city, then an address that already exists.
		clic(n, R.id.ajout_top_ok);
		toast(R.string.alert_email_requis);
		saisir(n, R.id.compte_email, "karim@backend.example");
		clic(n, R.id.ajout_top_ok);
		toast(R.string.alert_password);
		saisir(n, R.id.compte_password, "a");
		saisir(n, R.id.confirm_password, "b");
		clic(n, R.id.ajout_top_ok);
		toast(R.string.confirm_pass);
		saisir(n, R.id.confirm_password, "a");
		clic(n, R.id.ajout_top_ok);
		toast(R.string.alert_ville_requis);
		// remplir replaces the address and both passwords and supplies the city, so only the
		// existing-account check remains.
		remplir(n, "karim@backend.example", "a", "a");
		clic(n, R.id.ajout_top_ok);
		toast(R.string.alert_compte_already_exist);
		assertFalse(n.isFinishing());
	}

	/** The screen turned while the login runs still gets its result. */
	@Test
	public void connexionPendantUneRotation() throws Exception {
		// The controller is kept because configurationChange recreates the activity, and get()
		// then returns the new instance.
		ActivityController<EcranConnexion> ctl = Robolectric.buildActivity(EcranConnexion.class).setup();
		saisir(ctl.get(), R.id.connexion_login, Membre.MAIL);
		saisir(ctl.get(), R.id.connexion_password, Membre.PASSE);
		clic(ctl.get(), R.id.connexion_se_connecter);
		Configuration paysage = new Configuration(ctl.get().getResources().getConfiguration());
		paysage.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ctl.configurationChange(paysage);
		attendre(ctl.get()::isFinishing);
		// The welcome screen is read from the recreated instance, which shows that the result
		// reached the new activity.
		assertEquals(EcranBienvenu.class.getName(), shadowOf(ctl.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void connexionRefusee() throws Exception {
		EcranConnexion c = Robolectric.buildActivity(EcranConnexion.class).setup().get();
		// Empty fields raise alert_login before any request is sent.
		clic(c, R.id.connexion_se_connecter);
		toast(R.string.alert_login);
		saisir(c, R.id.connexion_login, "karim@backend.example");
		saisir(c, R.id.connexion_password, "mauvais");
		clic(c, R.id.connexion_se_connecter);
		toast(R.string.alert_echec_connexion_user);
		// A refused login writes no user file and starts no screen.
		assertFalse(new PersisteFile(app).Exist("user.zenvoMex"));
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void motDePasseOublie() throws Exception {
		EcranConnexion c = Robolectric.buildActivity(EcranConnexion.class).setup().get();
		clic(c, R.id.connexion_passe_oublie);
		EcranPassword p = suivant(c, EcranPassword.class);
		saisir(p, R.id.password_email, "inconnu@compte.example");
		// An unknown address keeps the screen open, while a known one shows the confirmation and
		// finishes the screen.
		clic(p, R.id.password_envoyer);
		toast(R.string.alert_email_not_existe);
		assertFalse(p.isFinishing());
		saisir(p, R.id.password_email, "karim@backend.example");
		clic(p, R.id.password_envoyer);
		toast(R.string.info_password_envoyer);
		assertTrue(p.isFinishing());
	}
}
