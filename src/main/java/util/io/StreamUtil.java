package util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream utilities.
 */
public final class StreamUtil {

	private static final int BUFFER_SIZE = 8192;

	private StreamUtil() {
	}

	/**
	 * Copies all of a stream to another. Neither stream is closed.
	 * 
	 * @param in the stream to read (null: nothing is copied)
	 * @param out the stream to write
	 * @throws IOException
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		copy(in, out, false);
	}

	/**
	 * Copies all of a stream to another. Neither stream is closed.
	 * 
	 * @param in the stream to read (null: nothing is copied)
	 * @param out the stream to write
	 * @param flush whether to flush the output stream at the end
	 * @throws IOException
	 */
	public static void copy(InputStream in, OutputStream out, boolean flush) throws IOException {
		if (in != null) {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;

			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
		}

		if (flush)
			out.flush();
	}
}
