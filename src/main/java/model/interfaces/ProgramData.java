package model.interfaces;

import java.io.Serializable;

/**
 * A program of an application.
 */
public class ProgramData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String errorView;

	/**
	 * @param errorView the view shown on the program's errors (may be null)
	 */
	public ProgramData(String errorView) {
		this.errorView = errorView;
	}

	/**
	 * @return the view shown on the program's errors, or null
	 */
	public String getErrorView() {
		return errorView;
	}
}
