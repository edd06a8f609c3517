package tasks.modules;

import modules.identitymanager.implementation.database.DatabaseIdentityManager;
import modules.singlesignon.implementation.DIFAuthenticationModule;

import org.junit.Assert;
import org.junit.Test;

public class DIFModulesTest {

	/** The registry hands out the local authentication, the database identity manager, and no unregistered plug-in. */
	@Test
	public void registeredModules() {
		Assert.assertTrue(DIFModules.authenticationModule() instanceof DIFAuthenticationModule);
		Assert.assertFalse(DIFModules.authenticationModule().getAuthenticationService().isSingleSignOn());
		Assert.assertTrue(DIFModules.identityManager() instanceof DatabaseIdentityManager);
		Assert.assertTrue(DIFModules.identityManagerUserPersonalizedInfo().isEmpty());
	}
}
