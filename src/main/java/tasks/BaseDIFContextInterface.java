package tasks;

import controller.exceptions.DIFException;

/**
 * Interface for all the DIF contexts. (template-enabled)
 */
public interface BaseDIFContextInterface<DIFReq extends BaseDIFRequest> {
    
    /**
     * Method to get a new DIFLog with the context information.
     * @return DIFLog instance with the parameters created.
     * @throws DIFException Thrown in case of failure on module initialization or if the module is not defined.
     */
    public DIFLogInterface getDIFLog() throws DIFException;
    
    /**
     * Get the DIFRequest fired with the request. If one is nof fired, like from
     * an internal component or the likes, an <code>DIFDefaultRequest</code> will be used.
     * @return The DIFRequest fired.
     */
    public DIFReq getDIFRequest();
    
    /**
     * Get the user (personal information) in the context at the moment this method is called (dymanic instance)
     * @return The user in context
     */
    public DIFUserInterface getDIFUser();
    
    /**
     * Method to get the user's password in the context.
     * @return The user's password
     */
    public String getUserPassword();
    
    /**
     * Disconnects and releases the resources previously acquired.
     */
    public void dispose();
    
    /**
     * Method used to add a property to be used in the context.<br/>
     * In case of the same key being used, the old value is replaced.
     * @param key Key to get the property.
     * @param value Value to be assigned to the property.
     */
    public void addProperty(String key, String value);   
    
    /**
     * Method used to remove a property previously set in the context.
     * @param key Key of the property to be removed.
     */
    public void removeProperty(String key);
    
    /**
     * Get the debug interface.
     * @return The debug interface of this context.
     */
    public DIFTrace getDIFTrace();

    /**
     * Changes the password of the current user if the old password matches.
     * @param oldPassword The current password to check.
     * @param newPassword The new password.
     * @throws DIFException If the password cannot be changed.
     */
    void changeUserPassword(String oldPassword, String newPassword) throws DIFException;

    
}
