/*
 * Wraps any exception as the cause and prints its stack trace when constructed.
 */
package controller.exceptions;

public class ModelManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModelManagerException(Exception e) {
		super(e);
		e.printStackTrace();
	}
}
