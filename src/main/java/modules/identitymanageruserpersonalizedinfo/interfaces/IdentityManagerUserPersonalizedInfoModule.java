package modules.identitymanageruserpersonalizedinfo.interfaces;

/**
 * A plug-in that personalises the information of the identity manager's
 * users. An installation registers its modules in the DIF registry; none is
 * needed, and DIF calls none of their members.
 */
public interface IdentityManagerUserPersonalizedInfoModule {

}
