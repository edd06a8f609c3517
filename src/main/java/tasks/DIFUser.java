/*
 * Wraps one identity-manager user record, found by login name alone or by login name and password,
 * and answers questions about its groups, details and permissions. Each lookup first asks the
 * shared DIF cache and treats a DIFCacheException as a miss: it then loads from the identity
 * manager or an EJB session and writes the result back to the cache. A null userData means an
 * anonymous user, and most getters return an empty or null value in that case. visibleGroups
 * narrows which groups getGroups reports, and reloadUser refreshes the record and evicts the
 * cached user, detail and group entries.
 */
package tasks;

import controller.exceptions.DIFException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import model.ejb.session.CredentialSessionLocal;
import model.ejb.session.CredentialSessionUtil;
import model.ejb.session.ServiceSessionBean;
import model.ejb.session.ServiceSessionLocal;
import model.ejb.session.ServiceSessionUtil;
import model.exceptions.DIFModelException;
import model.interfaces.ServiceConfigurationData;
import model.interfaces.ServiceConfigurationOperationData;
import model.transferobjects.IMGroup;
import model.transferobjects.IMUser;
import model.transferobjects.IMUserDetail;

import modules.cache.DIFCacheException;
import modules.cache.DIFCacheInterface;
import modules.cache.DIFCacheKeyGen;
import modules.exceptions.ModuleException;
import modules.userpreferences.UserPreferences;

import pt.digitalis.dif.utils.logging.DIFLogger;

import tasks.applicationregistration.ApplicationRegistrationManager;
import tasks.modules.DIFModules;

import util.Filter;
import util.collection.CollectionUtil;
import util.data.DataTransform;
import util.data.Mutation;

/**
 * Represents the user requesting for a service.
 */
public class DIFUser implements DIFUserInterface {
	/**
	 * Maps "serviceConfigurationId:version" to the operation list loaded for that configuration.
	 * hasPermission fills it lazily and stores the whole map in the cache under the user's key.
	 */
	private HashMap<String, ArrayList> serviceConfigurationOperations = null;
	/**
	 * Stays null when no user was found, and isUserLogged tests exactly this.
	 */
	private IMUser userData = null;
	/**
	 * Loaded on the first getGroupIdentifier call and kept for the life of the instance.
	 */
	private IMGroup userGroupData = null;
	// The key under which the user data is cached.
	private String userCacheKey = null;

	/**
	 * Its attributes are merged into the details map only when getUserDetails builds that map, so
	 * it must be set before the first uncached details lookup.
	 */
	private UserPreferences userPreferences;

	// Groups visible to the user; when empty, all groups are visible.
	private final ArrayList<Short> visibleGroups = new ArrayList<Short>();

	/**
	 * Creates a new instance of <code>DIFUser</code>.
	 * 
	 * @param loginName
	 * @throws DIFException
	 */
	public DIFUser(String loginName) throws DIFException {
		// A null login skips the lookup and leaves the user anonymous.
		if (loginName != null) {
			// The key is built with a fixed placeholder in place of the password, so it is a
			// different entry from the one the two-argument constructor uses for the same login.
			String key = DIFCacheKeyGen.genUserKey(loginName, "NOT_AVAILABLE");
			userCacheKey = key;
			DIFCacheInterface difCache = DIFCache.getInstance();
			try {
				userData = (IMUser) difCache.getCache(DIFCache.USER_CACHE_NAME,
						key);
			} catch (DIFCacheException ce) {
				// The cache missed, so the user is loaded by login name and stored under the same
				// key for later instances.
				try {
					userData = DIFModules.identityManager().user()
							.getByLoginname(loginName);
					difCache.useCache(DIFCache.USER_CACHE_NAME, key, userData);
				} catch (DIFCacheException e) {
					/*
					 * Rethrow a DIFCacheException as a DIFException.
					 */
					throw new DIFException(e.getMessage(), e.getCause(), DIFException.AUTHENTICATE);
				} catch (ModuleException e) {
					// A module failure leaves the user anonymous and does not stop construction.
					e.printStackTrace(); /*
										 * TODO SHOULD THIS BE THROWN BACK TO
										 * THE CALLER?
										 */
					userData = null; // Force an anonymous user.
				}
			}
		}
		setUserData(userData);
	}

	/**
	 * Creates a new instance of <code>DIFUser</code>.
	 * 
	 * @param loginName
	 * @param password
	 *            when null or empty, no user is loaded.
	 * @throws DIFException
	 */
	public DIFUser(String loginName, String password) throws DIFException {
		// This local shadows the field, which is only assigned through setUserData at the end.
		IMUser userData = null;
		// A null or empty login or password skips the lookup, so the user stays anonymous.
		if ((loginName != null) && (password != null) && !"".equals(loginName)
				&& !"".equals(password)) {
			// The key includes the password, so a wrong password never matches an entry cached for
			// the right one.
			String key = DIFCacheKeyGen.genUserKey(loginName, password);
			userCacheKey = key;
			DIFCacheInterface difCache = DIFCache.getInstance();
			try {
				userData = (IMUser) difCache.getCache(DIFCache.USER_CACHE_NAME,
						key);
			} catch (DIFCacheException ce) {
				try {
					userData = DIFModules.identityManager().user()
							.getByLoginnameAndPassword(loginName, password);
					difCache.useCache(DIFCache.USER_CACHE_NAME, key, userData);
				} catch (DIFCacheException e) {
					/*
					 * Rethrow a DIFCacheException as a DIFException.
					 */
					throw new DIFException(e.getMessage(), e.getCause(), DIFException.AUTHENTICATE);
				} catch (ModuleException e) {
					// userData stays null here, so the user is treated as anonymous.
					e.printStackTrace(); /*
										 * TODO SHOULD THIS BE THROWN BACK TO
										 * THE CALLER?
										 */
					// No user found, probably an anonymous/guest one!
				}
			}
		}
		setUserData(userData);
	}

	/**
	 * Anonymous users get an empty string here and in getLogin and getName. getGroupId and getId
	 * return null instead.
	 */
	public String getEmailAddress() {
		if (isUserLogged()) {
			return userData.getEmailAddress();
		}
		return "";
	}

	@Override
	public Short getGroupId() {
		if (isUserLogged()) {
			return userData.getGroupId();
		}
		return null;
	}

	@Override
	public Short getGroupIdentifier() {
		// If the lookup throws, the field stays null, the step below returns null, and the next
		// call tries the lookup again.
		if (userGroupData == null) {
			try {
				userGroupData = DIFModules.identityManager().group()
						.getById(getGroupId());
			} catch (ModuleException e) {
				e.printStackTrace();
			}
		}
		try {
			return userGroupData.getIdentifier();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public ArrayList<Short> getGroups() throws DIFException {
		// Anonymous users get this empty list without touching the cache.
		ArrayList<Short> result = new ArrayList<Short>();
		if (isUserLogged()) {
			DIFCacheInterface difCache = DIFCache.getInstance();
			String key = DIFCacheKeyGen.genGroupKey(getId());
			try {
				result = (ArrayList) difCache.getCache(
						DIFCache.USER_GROUP_CACHE_NAME, key);
			} catch (DIFCacheException e1) {
				try {

					// Cache miss: the direct group ids are expanded below with their ancestor
					// chains and then filtered by visibleGroups.
					ArrayList<Short> userGroups = DIFModules.identityManager()
							.user().getGroups(userData.getUserId());
					HashMap<Short, IMGroup> groups = new HashMap<Short, IMGroup>();
					for (Short groupId : userGroups) {
						IMGroup imGroup = DIFModules.identityManager().group()
								.getById(groupId);
						// A direct group is kept only when visibleGroups is empty or lists it.
						if (visibleGroups.size() <= 0
								|| visibleGroups.contains(groupId)) {
							groups.put(groupId, imGroup);
						}
						HashMap<Short, IMGroup> groupsToAdd = getParentGroups(
								imGroup, new HashMap<Short, IMGroup>());
						// For a group that is not itself visible, its ancestors are added only if
						// they include a visible group. Example: visible = [5] and the user is in
						// 7, with chain 7→5→1. Then 7 is skipped, the ancestors {5,1} contain 5,
						// and the result is {5,1}.
						if (visibleGroups.size() > 0
								&& !visibleGroups.contains(groupId)) {
							for (Short visibleGroup : visibleGroups) {
								if (groupsToAdd.containsKey(visibleGroup)) {
									groups.putAll(groupsToAdd);
									break;
								}
							}
						} else {
							groups.putAll(groupsToAdd);
						}
					}
					// Taken from a HashMap key set, so an ancestor shared by several groups
					// appears once and the order is unspecified.
					result = new ArrayList<Short>(groups.keySet());
					// The cached list reflects the visibleGroups in force when it was built.
					difCache.useCache(DIFCache.USER_GROUP_CACHE_NAME, key,
							result);
				} catch (ModuleException e) {
					throw new DIFException(e.getLocalizedMessage(),
							e.getCause(), DIFException.OTHER);
				} catch (DIFCacheException e) {
					throw new DIFException(e.getLocalizedMessage(),
							e.getCause(), DIFException.OTHER);
				}
			}
		}
		return result;
	}

	@Override
	public Long getId() {
		if (isUserLogged()) {
			return userData.getUserId();
		}
		return null;
	}

	@Override
	public String getLogin() {
		if (isUserLogged()) {
			return userData.getLoginName();
		}
		return "";
	}

	@Override
	public String getName() {
		if (isUserLogged()) {
			return userData.getUserName();
		}
		return "";
	}

	/**
	 * Collects the ancestor groups of the given group into the given map.
	 * 
	 * @param group
	 * @param list
	 * @return the map with the collected ancestor groups
	 * @throws ModuleException
	 */
	private HashMap<Short, IMGroup> getParentGroups(IMGroup group,
			HashMap<Short, IMGroup> list) throws ModuleException {
		HashMap<Short, IMGroup> result = new HashMap<Short, IMGroup>();
		// The recursion stops when the parent is already collected, which ends cycles, when there
		// is no parent, or when a group is its own parent. Example: 7→5, 5→1, 1→1 gives {5,1}. The
		// starting group is not added unless it is reached as an ancestor.
		if (!list.containsKey(group.getParentGroupId())) {
			if (group.getParentGroupId() == null
					|| group.getGroupId().equals(group.getParentGroupId())) {
				// The map that was passed in is returned, so the caller gets everything collected
				// so far.
				result = list;
			} else {
				IMGroup parentGroup = DIFModules.identityManager().group()
						.getById(group.getParentGroupId());
				list.put(parentGroup.getGroupId(), parentGroup);
				result = getParentGroups(parentGroup, list);
			}
		} else {
			result = list;
		}
		return result;
	}

	public HashMap<String, ArrayList> getServiceConfigurationOperations() {
		return this.serviceConfigurationOperations;
	}

	@Override
	public String getUserDetail(String key) throws DIFException {
		// Returns null for a key that is not present.
		return getUserDetails().get(key);
	}

	@Override
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> result = new HashMap<String, String>();
		if (isUserLogged()) {
			DIFCacheInterface difCache = DIFCache.getInstance();
			String key = DIFCacheKeyGen.genDetailKey(getId());
			try {
				// A cache hit is returned as stored, and preferences are not merged again.
				result = (HashMap<String, String>) difCache.getCache(
						DIFCache.DETAIL_CACHE_NAME, key);
			} catch (DIFCacheException ce) {
				try {
					// Identity-manager details go in first, so a preference attribute with the
					// same key overwrites them.
					for (IMUserDetail imUserDetail : DIFModules
							.identityManager().user().getDetails(getId())) {
						result.put(imUserDetail.getKey(),
								imUserDetail.getValue());
					}
					if (userPreferences != null) {
						result.putAll(userPreferences.getAttributes());
					}

					try {
						difCache.useCache(DIFCache.DETAIL_CACHE_NAME, key,
								result);
					} catch (DIFCacheException e) {
						// A caching failure is not fatal.
						e.printStackTrace();
					}
				} catch (ModuleException e1) {
					// On a module failure the entries collected so far are returned and nothing is
					// cached.
					e1.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the names of the operations the user may perform on the given
	 * service stage.
	 */
	public List<String> getUserOperations(Short providerId, Short applicationId,
			Short mediaId, String serviceName, Short stageId, Short version) throws DIFException {


		List<ServiceConfigurationOperationData> userCredents = null;
		try {
			// A new session bean is created on every call. The query uses this user's id and the
			// full list from getGroups.
			ServiceSessionLocal serviceSessionLocal = ServiceSessionUtil.getLocalHome().create();
			userCredents = serviceSessionLocal.getOperations(providerId, applicationId, mediaId,
					serviceName, stageId, version, this.getId(), this.getGroups());
		} catch (CreateException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (DIFModelException e) {
			e.printStackTrace();
		}

		// Each operation record is reduced to its name.
		return DataTransform.mutateListData(userCredents,
				new Mutation<ServiceConfigurationOperationData, String>() {

					@Override
					public String mutate(ServiceConfigurationOperationData data) {

						return data.getName();
					}
				});
	}

	public boolean hasGroup(Short groupId) {
		try {
			ArrayList<Short> groups = getGroups();
			return groups != null && groups.contains(groupId);
		} catch (DIFException e) {
			e.printStackTrace();
			/*
			 * TODO SHOULD THIS BE THROWN BACK TO THE CALLER?
			 */
		}
		return false;
	}

	public boolean hasOperation(Short providerId, Short applicationId,
			Short mediaId, String serviceName, Short stageId, Short version, final String operation)
			throws DIFException {

		// A null operation is denied without any lookup.
		if (operation == null) {
			return false;
		}
		
		List<String> userCredents = getUserOperations(providerId, applicationId, mediaId,
				serviceName, stageId, version);

		// The match is exact and case-sensitive, and any match grants the operation.
		String oper = CollectionUtil.filterFirst(userCredents, new Filter<String>() {
			@Override
			public boolean accept(String operToCheck) {
				return operToCheck.equals(operation);
			}
		});

		return oper != null;
	}
	
	@Override
	public boolean hasPermission(Integer serviceConfigurationId, Short version)
			throws DIFException {

		ArrayList servConfOperList = null;
		DIFCacheInterface difCache = DIFCache.getInstance();
		// The operation map is cached per user id. Inside it the key is, for example,
		// configuration 12 with version 3 → "12:3", and a null version → "12:".
		String userServConfOper = DIFCacheKeyGen.genUserKey(getId());
		String serviceConfigurationKey = serviceConfigurationId.toString()
				+ ":" + (version == null ? "" : version.toString());
		try {
			// The map is read from the cache at most once per instance. A cache exception starts a
			// fresh empty map instead.
			if (serviceConfigurationOperations == null) {
				serviceConfigurationOperations = (HashMap<String, ArrayList>) difCache
						.getCache(
								DIFCache.SERVICECONFIGURATION_OPERATION_CACHE_NAME,
								userServConfOper);
			}
		} catch (DIFCacheException e1) {
			serviceConfigurationOperations = new HashMap<String, ArrayList>();
		}

		try {
			// Public services are allowed for everyone, including anonymous users. Anonymous users
			// are denied every other service.
			if (ServiceSessionBean.isServicePublic(serviceConfigurationId)) {
				return true;
			}
			if (getId() == null) {
				return false;
			}
			// On the first check for this key the operations are loaded, by version when one is
			// given, and the whole map is written back to the cache.
			if (!serviceConfigurationOperations
					.containsKey(serviceConfigurationKey)) {
				CredentialSessionLocal credentialSession = CredentialSessionUtil
						.getLocalHome().create();
				if (version != null) {
					servConfOperList = credentialSession
							.getUserConfigOperations(serviceConfigurationId,
									version, getId(), getGroups());
				} else {
					try {
						servConfOperList = credentialSession.getUserOperations(
								serviceConfigurationId, getId(), getGroups());
					} catch (Exception e) {
						// Logs the parameters of the failed call before rethrowing it as a
						// DIFException.
						DIFLogger.getLogger().info(
								"User operations paramaters: serviceConfigurationId ["
										+ serviceConfigurationId + "] id ["
										+ getId() + "] Groups [" + getGroups()
										+ "]");
						throw new DIFException(e.getMessage(), e.getCause(), DIFException.OTHER);
					}
				}
				serviceConfigurationOperations.put(serviceConfigurationKey,
						servConfOperList);
				difCache.useCache(
						DIFCache.SERVICECONFIGURATION_OPERATION_CACHE_NAME,
						userServConfOper, serviceConfigurationOperations);
			}
			// Permission means at least one operation is recorded for this configuration and
			// version.
			return !getServiceConfigurationOperations().get(
					serviceConfigurationKey).isEmpty();
		} catch (CreateException e) {
			// Session, naming, finder and cache exceptions are printed and the method answers
			// false.
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (FinderException e) {
			e.printStackTrace();
		} catch (DIFCacheException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean hasPermission(Short providerId, Short applicationId,
			Short mediaId, String serviceName, Short version)
			throws DIFException {
		// The service configuration is looked up only for a registered provider and application
		// pair. The check then goes to the id-based overload, and lookup failures deny access.
		boolean result = ApplicationRegistrationManager.isApplicationRegisterer(
				providerId, applicationId);
		if (result) {
			try {
				ServiceSessionLocal serviceSessionLocal = ServiceSessionUtil
						.getLocalHome().create();
				ServiceConfigurationData serviceConfigurationData = serviceSessionLocal
						.getServiceConfiguration(providerId, applicationId,
								mediaId, serviceName);
				Integer serviceConfigurationId = serviceConfigurationData
						.getServiceConfigurationId();
				result = hasPermission(serviceConfigurationId, version);

			} catch (NamingException e) {
				e.printStackTrace();
				result = false;
			} catch (FinderException e) {
				e.printStackTrace();
				result = false;
			} catch (CreateException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	public boolean isSuspended() {
		if (isUserLogged()) {
			Boolean suspension = userData.getSuspension();
			// A missing suspension flag counts as not suspended.
			return suspension != null ? suspension : false;
		}
		return false;
	}

	public boolean isUserLogged() {
		return (userData != null);
	}

	/**
	 * Reloads the user data and evicts its cached user, details and groups.
	 * 
	 * @throws DIFException
	 */
	public void reloadUser() throws DIFException {
		// Anonymous users have nothing to reload.
		if (isUserLogged()) {
			try {
				// A module failure is rethrown before any cache entry is evicted.
				userData = DIFModules.identityManager().user()
						.getById(userData.getUserId());
			} catch (ModuleException e) {
				throw new DIFException(e.getLocalizedMessage(), e.getCause(), DIFException.OTHER);
			}
			DIFCacheInterface difCache = DIFCache.getInstance();
			try {
				// Each eviction ignores its own failure, so the remaining entries are still
				// removed.
				difCache.remove(DIFCache.USER_CACHE_NAME, userCacheKey);
			} catch (Exception e) {
				// Ignore.
			}
			try {
				difCache.remove(DIFCache.DETAIL_CACHE_NAME,
						DIFCacheKeyGen.genDetailKey(getId()));
			} catch (Exception e) {
				// Ignore.
			}
			try {
				difCache.remove(DIFCache.USER_GROUP_CACHE_NAME,
						DIFCacheKeyGen.genGroupKey(getId()));
			} catch (Exception e) {
				// Ignore.
			}
		}
	}

	public void setGroupIdPreference(Short groupId) {
		// Not supported; does nothing.
	}

	/**
	 * Replaces the map that hasPermission consults. A null here makes the next hasPermission call
	 * read the map from the cache again.
	 */
	public void setServiceConfigurationOperations(
			HashMap<String, ArrayList> serviceConfigurationOperations) {
		this.serviceConfigurationOperations = serviceConfigurationOperations;
	}

	/**
	 * Set the internal user data.
	 * 
	 * @param userData
	 *            The user data.
	 */
	private void setUserData(IMUser userData) {
		// Both constructors end here, and it is the only place userData is set outside reloadUser.
		this.userData = userData;
	}

	public void setUserPreferences(UserPreferences userPreferences) {
		this.userPreferences = userPreferences;
	}

}
