package backend;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Brings the backend replacement up for the test run (and the start) and stops it after. */
public class BackendListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.start();
	}

	@Override
	public void testRunFinished(Result result) {
		Backend.stop();
	}

	/** A test's body, run while the backend replacement is down. */
	public interface Corps {
		void run() throws Exception;
	}

	/** Runs the body with the backend replacement stopped, then brings it back with the data it held. */
	@SuppressWarnings("unchecked")
	public static void sansBackend(Corps corps) throws Exception {
		Map<String, Object> etat = (Map<String, Object>) System.getProperties().get("backend.Backend");
		Backend.stop();
		try {
			corps.run();
		} finally {
			Backend.start();
			etat.remove("server");
			((Map<String, Object>) System.getProperties().get("backend.Backend")).putAll(etat);
		}
	}
}
