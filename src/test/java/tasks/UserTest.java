package tasks;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

import tasks.cache.DIFUserCache;
import tasks.core.GroupConstants;
import tasks.modules.DIFModules;

public class UserTest {

	/** A user is logged with the right password and not with a wrong one. */
	@Test
	public void login() throws Exception {
		Assert.assertTrue(new DIFUser("admin", "admin").isUserLogged());
		Assert.assertFalse(new DIFUser("admin", "wrong").isUserLogged());
	}

	/** The groups of a user include their parents; the administrators' group is the seeded one. */
	@Test
	public void groups() throws Exception {
		Assert.assertEquals(new HashSet<Short>(Arrays.asList((short) 1, (short) 2)), new HashSet<Short>(new DIFUser("admin", "admin").getGroups()));
		Assert.assertEquals(Short.valueOf((short) 2), GroupConstants.GroupsIds.ADMIN_GROUPID);
	}

	/** The groups stay cached until cleanUserCache; then they are read again from the identity manager. */
	@Test
	public void cleanUserCache() throws Exception {
		DIFUser user = new DIFUser("utilizador", "utilizador");
		Assert.assertFalse(user.hasGroup((short) 3));
		DIFModules.identityManager().user().addGroup((short) 3, user.getId());
		Assert.assertFalse(new DIFUser("utilizador", "utilizador").hasGroup((short) 3));
		new DIFUserCache(user.getId()).cleanUserCache();
		Assert.assertTrue(new DIFUser("utilizador", "utilizador").hasGroup((short) 3));
	}
}
