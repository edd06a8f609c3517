/*
 * Rebuilds one user's dynamic information. It loads the user, its details and its group ids into a
 * UserDetailedInfo. Every registered ValidateDynamicInfoModule can then rewrite that info, and
 * changed user data is saved. Next, each implementation rules on membership for every group, and
 * the resulting addGroup and deleteGroup operations are applied. The group list and the
 * implementation list live in static fields that are filled on first use and kept across calls. A
 * batch caller therefore calls processInfo once per user and terminate once at the end.
 */
package tasks.dynamicinfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.transferobjects.IMGroup;
import model.transferobjects.IMUser;
import model.transferobjects.IMUserDetail;

import modules.exceptions.ModuleException;
import modules.validatedynamicinfo.interfaces.ValidateDynamicInfoModule;
import modules.validatedynamicinfo.trasnferobjects.UserDetailedInfo;

import pt.digitalis.dif.ioc.DIFIoCRegistry;
import pt.digitalis.dif.utils.logging.DIFLogger;

import tasks.modules.DIFModules;

public class ValidateUser {

  public static final String  DEBUG_PREFIX   = "[Migra\ufffd\ufffdoUsers]";
  /**
   * Every identity-manager group, fetched on the first membership pass; terminate resets it to
   * null so the next run reloads it.
   */
  static ArrayList<IMGroup>   groups;

  /**
   * Filled on the first validateUsersInformation call; terminate does not reset it, so later runs
   * reuse the same instances.
   */
  static List<ValidateDynamicInfoModule> implementations = null;

  /**
   * Same as processInfo(userId, false).
   */
  public static void processInfo(Long userId) throws ModuleException {

    processInfo(userId, false);

  }

  /**
   * User data is validated and saved before membership is recalculated. Exceptions from the
   * identity manager or the implementations propagate to the caller.
   */
  public static void processInfo(Long userId, boolean onlyOneUser) throws ModuleException {

    DIFLogger.getLogger().debug(DEBUG_PREFIX + "    - Processing user: " + userId);
    DIFLogger.getLogger().debug(DEBUG_PREFIX + "       * User.GetbyId");

    IMUser user = DIFModules.identityManager().user().getById(userId);

    DIFLogger.getLogger().debug(DEBUG_PREFIX + "       * User.GetDetails");

    UserDetailedInfo userDetailedInfo = new UserDetailedInfo(user);

    // Get user details
    ArrayList<IMUserDetail> userDetails = DIFModules.identityManager().user().getDetails(user.getUserId());

    // Each detail is copied by key and value into the wrapper that the implementations inspect.
    for (IMUserDetail detail : userDetails)
      userDetailedInfo.addDetail(detail.getKey(), detail.getValue());

    DIFLogger.getLogger().debug(DEBUG_PREFIX + "       * User.GetGroups");

    // Get user groups
    ArrayList<Short> userGroups = DIFModules.identityManager().user().getGroups(user.getUserId());

    // Current group ids are recorded so the membership pass starts from the user's existing
    // groups.
    for (Short groupID : userGroups)
      userDetailedInfo.addGroup(groupID);

    DIFLogger.getLogger().debug(DEBUG_PREFIX + "       * Running dynamic group queries");

    // Let every implementation validate the user's information
    validateUsersInformation(userDetailedInfo);

    DIFLogger.getLogger().debug(DEBUG_PREFIX + "       * Updating group memberships");

    validateUsersMemberships(userDetailedInfo, onlyOneUser);
    
    DIFLogger.getLogger().debug(DEBUG_PREFIX + "       * Done!");

  }

  public static void terminate() {

    groups = null;

    // Still null if no user was ever processed, so there are no implementations to terminate.
    if (implementations == null)
      return;

    for (ValidateDynamicInfoModule impl : implementations)
      impl.terminate();

  }

  private static final void validateUsersInformation(UserDetailedInfo userDetailedInfo) throws ModuleException {

    // Looked up in the IoC registry only once and then reused for every later user.
    if (implementations == null)
      implementations = DIFIoCRegistry.getRegistry().getImplementations(ValidateDynamicInfoModule.class);

    for (ValidateDynamicInfoModule impl : implementations) {

      DIFLogger.getLogger().debug(DEBUG_PREFIX + "           \ufffd Dynamic Group implementation: " + impl.toString());

      // Chained: each implementation receives the object returned by the previous one, so the
      // registry's order matters.
      userDetailedInfo = impl.processUserInfo(userDetailedInfo);

    }

    // The identity manager is only written to when some implementation flagged a change.
    if (userDetailedInfo.userDataWasChanged()) {

      DIFLogger.getLogger().debug(DEBUG_PREFIX + "           \ufffd Updating user data");

      DIFModules.identityManager().user().update(userDetailedInfo.getUserNewData());

    }
  }

  /**
   * Iterate through all existing dynamic groups and recalculate user permissions
   */
  private static final void validateUsersMemberships(UserDetailedInfo userDetailedInfo, boolean onlyOneUser) throws ModuleException {

    // Get all groups
    if (groups == null)
      groups = DIFModules.identityManager().group().getAll();

    // The registry is queried again on every call here. For each implementation, every cached
    // group is offered in turn, and the returned info feeds the next call.
    for (ValidateDynamicInfoModule impl : DIFIoCRegistry.getRegistry().getImplementations(ValidateDynamicInfoModule.class)) {

      for (IMGroup group : groups) {

        userDetailedInfo = impl.processGroupMembership(group.getGroupId(), userDetailedInfo, onlyOneUser);

      }
    }

    // Modify permissions
    Iterator<Map.Entry<Short, String>> groupsIterator = userDetailedInfo.getGroups().entrySet().iterator();

    // Each entry maps a group id to an operation string; only "addGroup" and "deleteGroup" cause a
    // change, and any other value is skipped.
    while (groupsIterator.hasNext()) {

      Map.Entry<Short, String> entry = groupsIterator.next();

      Short groupId = entry.getKey();
      String operation = entry.getValue();

      // The user's current groups are re-read for every entry, so an add is skipped when the user
      // is already a member.
      if (operation.equals("addGroup") && !DIFModules.identityManager().user().getGroups(userDetailedInfo.getUserId()).contains(groupId)) {

        DIFLogger.getLogger().debug(DEBUG_PREFIX + "           \ufffd Adding user " + userDetailedInfo.getUserId() + " to groupID: " + groupId);
        DIFModules.identityManager().user().addGroup(groupId, userDetailedInfo.getUserId());
      }

      // Removal is requested without checking current membership.
      if (operation.equals("deleteGroup")) {

        DIFLogger.getLogger().debug(DEBUG_PREFIX + "           \ufffd Remove user " + userDetailedInfo.getUserId() + " from groupID: " + groupId);
        DIFModules.identityManager().user().removeGroup(groupId, userDetailedInfo.getUserId());
      }
    }
  }

}
