package tasks.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tasks.DIFTestSupport.context;
import static tasks.DIFTestSupport.loggedIn;
import static tasks.DIFTestSupport.request;

import org.junit.BeforeClass;
import org.junit.Test;

import tasks.DIFContext;
import tasks.DIFUser;

public class UserCacheExpiryTest {

	/** The caches of this test's JVM keep an entry for a second. */
	@BeforeClass
	public static void shortTimeToLive() {
		System.setProperty("cache.time.to.live", "1");
	}

	/** Once its cached login has expired, a changed password logs in no longer, and the new one does. */
	@Test
	public void oldPasswordExpires() throws Exception {
		// The login with the old password is made, and so cached, before the password is changed.
		assertTrue(new DIFUser("utilizador", "utilizador").isUserLogged());
		DIFContext ctx = context(loggedIn(request("utilizadores", 1), "utilizador", "utilizador"));
		ctx.getTaskContext().changeUserPassword("utilizador", "trocada");
		// Just over the one-second time to live, so the login cached above has expired.
		Thread.sleep(1100);
		assertFalse(new DIFUser("utilizador", "utilizador").isUserLogged());
		assertTrue(new DIFUser("utilizador", "trocada").isUserLogged());
	}
}
