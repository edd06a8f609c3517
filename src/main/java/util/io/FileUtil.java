package util.io;

import java.io.File;

/**
 * File utilities.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * @return the temporary folder of the system, ending with the file separator
	 */
	public static String getTempDir() {
		String dir = System.getProperty("java.io.tmpdir");

		if (!dir.endsWith(File.separator))
			dir += File.separator;

		return dir;
	}

	/**
	 * @param fileName the file to delete
	 * @return true when the file was deleted
	 */
	public static boolean deleteFile(String fileName) {
		return fileName != null && new File(fileName).delete();
	}
}
