package backend;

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
}
