/*
 * Reads, writes and clears three cache entries for one user: the user object, a map of detail
 * strings and a list of group ids, each kept in its own named cache of the shared DIFCache
 * instance. Every key comes from DIFCacheKeyGen and the user id given to the constructor, so one
 * instance serves one user. The getters turn DIFCacheException into null, which the exists checks
 * treat as absent, while the setters let the exception reach the caller.
 */
package tasks.cache;

import java.util.ArrayList;
import java.util.HashMap;

import model.transferobjects.IMUser;

import modules.cache.DIFCacheException;
import modules.cache.DIFCacheInterface;
import modules.cache.DIFCacheKeyGen;

import tasks.DIFCache;

public class DIFUserCache {

    private Long userId;

    public DIFUserCache(Long userId) {
        setUserId(userId);
    }

    /**
     * Each removal has its own try, so a cache failure on one entry still lets the other two be
     * cleared; the null check skips entries that are not present.
     */
    public void cleanUserCache() {
        DIFCacheInterface cache = DIFCache.getInstance();
        
        String cacheKey;
        
        try {
            cacheKey = DIFCacheKeyGen.genUserKey(getUserId());
            if ( cache.getCache( DIFCache.USER_CACHE_NAME , cacheKey ) != null )
                cache.remove( DIFCache.USER_CACHE_NAME , cacheKey );
        } catch (DIFCacheException e) {}
        
        try {
            cacheKey = DIFCacheKeyGen.genDetailKey(getUserId());
            if ( cache.getCache( DIFCache.DETAIL_CACHE_NAME , cacheKey ) != null )
                cache.remove( DIFCache.DETAIL_CACHE_NAME , cacheKey );
        } catch (DIFCacheException e) {}
        
        try {
            cacheKey = DIFCacheKeyGen.genGroupKey(getUserId());
            if ( cache.getCache( DIFCache.USER_GROUP_CACHE_NAME , cacheKey ) != null )
                cache.remove( DIFCache.USER_GROUP_CACHE_NAME , cacheKey );
        } catch (DIFCacheException e) {}
        
    }

    
    /**
     * Declared to throw, but getUserDetails already maps cache errors to null, so a failure reads
     * as false.
     */
    public boolean detailsCacheExists() throws DIFCacheException { 
        return getUserDetails() != null;
    }

    public IMUser getUserDataByID() { 

        DIFCacheInterface cache = DIFCache.getInstance();

        String userIdKey = DIFCacheKeyGen.genUserKey( getUserId() );

        try {
            
            // The cast assumes an IMUser was stored under this key, as setUserDataByID does.
            return (IMUser) cache.getCache( DIFCache.USER_CACHE_NAME , userIdKey );
            
        } catch (DIFCacheException ce) {
            return null;
        }
    }

    public HashMap<String,String> getUserDetails() {
        DIFCacheInterface cache = DIFCache.getInstance();
        
        String userDetailKey = DIFCacheKeyGen.genDetailKey( getUserId() );

        try {
            // The unchecked cast expects the entry to have been written as a string map, as
            // setUserDetails does.
            return (HashMap<String, String>) cache.getCache( DIFCache.DETAIL_CACHE_NAME , userDetailKey );
            
        } catch (DIFCacheException ce) {
            return null;
        }
    }

    public ArrayList<Short> getUserGroups() {
        DIFCacheInterface cache = DIFCache.getInstance();
        
        String userGroupKey = DIFCacheKeyGen.genGroupKey( getUserId() );

        try {
            return (ArrayList<Short>) cache.getCache( DIFCache.USER_GROUP_CACHE_NAME , userGroupKey );
            
        } catch (DIFCacheException ce) {
            return null;
        }
    }
    


    private Long getUserId() {
        return userId;
    }
    
    /**
     * Same pattern as detailsCacheExists: a cache error yields false rather than an exception.
     */
    public boolean groupsCacheExists() throws DIFCacheException {
        return getUserGroups() != null;
    }
    
    /**
     * Stores the user under the key that getUserDataByID and cleanUserCache use, so later reads
     * for this id find it.
     */
    public void setUserDataByID(IMUser user) throws DIFCacheException { 
        DIFCacheInterface cache = DIFCache.getInstance();
        
        String userIdKey = DIFCacheKeyGen.genUserKey( getUserId() );
        
        cache.useCache( DIFCache.USER_CACHE_NAME , userIdKey , user );

    }

    public void setUserDetails( HashMap<String,String> properties ) throws DIFCacheException {
        DIFCacheInterface cache = DIFCache.getInstance();
        
        String userDetailKey = DIFCacheKeyGen.genDetailKey( getUserId() );
        
        cache.useCache( DIFCache.DETAIL_CACHE_NAME , userDetailKey , properties );

    }

    public void setUserGroups( ArrayList<Short> groups ) throws DIFCacheException {
        DIFCacheInterface cache = DIFCache.getInstance();
        
        String userGroupKey = DIFCacheKeyGen.genGroupKey( getUserId() );

        cache.useCache( DIFCache.USER_GROUP_CACHE_NAME , userGroupKey , groups );
        
    }

    private void setUserId(Long userId) {
        this.userId = userId;
    }

    public boolean userCacheByIdExists() throws DIFCacheException {
        return getUserDataByID() != null;
    }


}
