package controller.exceptions;

/**
 * QMiddleware
 * <br/><br/>
 * Excessão lançada quando é dada a execução ao Business Logic e não existe um PersistentManager definido
 * para o serviço<br><br>
 * Contexto de execução quando lançada: 
 * <ul>
 * <li>EXECUTE_BUSINESS_LOGIC</li>
 * </ul>
 * 
 *
 */
public class UndefinedBusinessLogicException extends DIFException {
	private static final long serialVersionUID = 1L;
	/**
	 * Fixes the context to EXECUTE_BUSINESS_LOGIC with no cause. The other constructor accepts any
	 * context.
	 */
	public UndefinedBusinessLogicException(String s) {
		super(s, null, DIFException.EXECUTE_BUSINESS_LOGIC);
	}
	
	public UndefinedBusinessLogicException(String s, Throwable t, int ctx) {
		super(s, t, ctx);
	}

}
