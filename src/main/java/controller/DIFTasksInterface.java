package controller;

import controller.exceptions.DIFException;

import tasks.BaseDIFContext;
import tasks.BaseDIFRequest;
import tasks.BaseTaskContext;

/**
 * The DIF tasks interface
 */
public interface DIFTasksInterface<DIFReq extends BaseDIFRequest, 
								  TaskCtx extends BaseTaskContext<DIFReq>, 
								  DIFCtx extends BaseDIFContext<DIFReq, TaskCtx>> {

	/**
	 * Prepare environment for the task processing.
	 * 
	 * @param ctx task context
	 * @throws DIFException
	 */
    void beginExecution(DIFCtx ctx) throws DIFException;
    
    /**
	 * Do the task logic.
	 * 
	 * @param ctx task context
	 * @throws DIFException
	 */
    void executeBusinessLogic(DIFCtx ctx) throws DIFException;

    /**
     * The context type is bound to the same request and task-context types, so every step works on
     * one request class.
     */
    boolean aplicationValidation(DIFCtx ctx) throws DIFException;    
    
    boolean authenticate(DIFCtx ctx) throws DIFException;

    void authorise(DIFCtx ctx) throws DIFException;

    /**
     * The boolean status arguments carry the outcome of earlier steps into logging and cleanup.
     */
    void beginLog(DIFCtx ctx, boolean status) throws DIFException;  
	
    void endExecution(DIFCtx ctx, boolean executionStatus) throws DIFException;
        
    /**
     * endLog takes the outcome as text together with a message.
     */
    void endLog(DIFCtx ctx, String status, String message) throws DIFException;  
    
    void getMessages(DIFCtx ctx) throws DIFException;
	
    void publishResults(DIFCtx ctx, String rootPage) throws DIFException;
       
   
}
