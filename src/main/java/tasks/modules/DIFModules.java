/*
 * Gives static access to modules resolved through the DIF IoC registry. The authentication module
 * is looked up once and cached, while the extended-features and personalized-info lists are
 * fetched from the registry on every call. The identity manager is delegated to LDAPUtils.
 */
package tasks.modules;

import java.util.List;

import modules.extendedfeatures.ExtendedFeaturesModule;
import modules.identitymanager.implementation.util.LDAPUtils;
import modules.identitymanager.interfaces.IdentityManagerModule;
import modules.identitymanageruserpersonalizedinfo.interfaces.IdentityManagerUserPersonalizedInfoModule;
import modules.singlesignon.interfaces.AuthenticationModule;

import pt.digitalis.dif.controller.http.HTTPControllerConfiguration;
import pt.digitalis.dif.ioc.DIFIoCRegistry;

public final class DIFModules {

    /**
     * Filled on the first call to authenticationModule() and reused after that.
     */
    private static AuthenticationModule authenticationModule = null;

    public static AuthenticationModule authenticationModule() {
        if (authenticationModule == null) {
            // Picks the "default" implementation unless central authentication is enabled, in
            // which case "cas" is used. The choice is made once, so a later configuration change
            // does not replace the cached module.
            if (!HTTPControllerConfiguration.getInstance().getCentralAuthencication())
                authenticationModule = (AuthenticationModule) DIFIoCRegistry.getRegistry().getImplementation(AuthenticationModule.class, "default");
            else
                authenticationModule = (AuthenticationModule) DIFIoCRegistry.getRegistry().getImplementation(AuthenticationModule.class, "cas");
        }
        return authenticationModule;
    }

    public static List<ExtendedFeaturesModule> extendedFeatures() {
        // Not cached: each call asks the registry again.
        return DIFIoCRegistry.getRegistry().getImplementations(ExtendedFeaturesModule.class);
    }

    public static IdentityManagerModule identityManager() {
        return LDAPUtils.getIdentityManagerImplementation();
    }

    public static List<IdentityManagerUserPersonalizedInfoModule> identityManagerUserPersonalizedInfo() {
        return DIFIoCRegistry.getRegistry().getImplementations(IdentityManagerUserPersonalizedInfoModule.class);
    }

}
