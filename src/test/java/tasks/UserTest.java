package tasks;

import java.util.Arrays;
import java.util.HashSet;

import model.DIFDatabase;
import model.transferobjects.IMUser;

import org.junit.Assert;
import org.junit.Test;

import tasks.cache.DIFUserCache;
import tasks.modules.DIFModules;

public class UserTest {

	/** The groups of a user include the parents of its groups. */
	@Test
	public void groups() throws Exception {
		// Compared as sets, so neither order nor duplicates in getGroups matter.
		Assert.assertEquals(new HashSet<Short>(Arrays.asList((short) 1, (short) 2)), new HashSet<Short>(new DIFUser("admin", "admin").getGroups()));
	}

	/** The groups stay cached until cleanUserCache; then they are read again from the identity manager. */
	@Test
	public void cleanUserCache() throws Exception {
		DIFUser user = new DIFUser("utilizador", "utilizador");
		Assert.assertFalse(user.hasGroup((short) 3));
		// Added straight in the identity manager, without going through the user cache.
		DIFModules.identityManager().user().addGroup((short) 3, user.getId());
		// A new DIFUser for the same login still sees the cached groups.
		Assert.assertFalse(new DIFUser("utilizador", "utilizador").hasGroup((short) 3));
		// Once that user's cache is cleaned, the groups are read again.
		new DIFUserCache(user.getId()).cleanUserCache();
		Assert.assertTrue(new DIFUser("utilizador", "utilizador").hasGroup((short) 3));
	}

	/** The operations of service configuration 1 in configuration 2 are not those of service configuration 12. */
	@Test
	public void permissionOfEachConfiguration() throws Exception {
		DIFDatabase.execute("INSERT INTO SERVICE_CONFIGURATION VALUES (12, 1, 1, 3, 'servicos', FALSE)");
		DIFDatabase.execute("INSERT INTO OPERATION VALUES (12, NULL, 'ACESSO', NULL, 2)");
		DIFUser admin = new DIFUser("admin", "admin");
		Assert.assertFalse(admin.hasPermission(1, (short) 2));
		// A null second argument is accepted for configuration 12.
		Assert.assertTrue(admin.hasPermission(12, null));
	}

	/** reloadUser forgets the cached user, so the next login reads the changed user. */
	@Test
	public void reloadUser() throws Exception {
		DIFUser user = new DIFUser("utilizador", "utilizador");
		IMUser data = DIFModules.identityManager().user().getById(user.getId());
		data.setUserName("Outro");
		DIFModules.identityManager().user().update(data);
		// Without reloadUser the next login would still get the cached name.
		user.reloadUser();
		Assert.assertEquals("Outro", new DIFUser("utilizador", "utilizador").getName());
	}
}
