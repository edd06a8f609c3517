package util;

/**
 * Accented characters, written here as Unicode escapes so that the sources stay plain ASCII.
 */
public final class ASCIIConstants {

	/** a with tilde */
	public static final String atilde = "\u00e3";

	/** c with cedilla */
	public static final String ccedil = "\u00e7";

	/** a with acute accent */
	public static final String acute = "\u00e1";

	private ASCIIConstants() {
	}
}
