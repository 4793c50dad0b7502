package org.telretia.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

class Downloader {

	private static Logger log = Logger.getLogger("org.telretia.boot.update");

	/**
	 * Downloads the given URL to the local file if the remote copy is newer
	 * than the local one or the local file does not exist, and returns the
	 * URL of the local file.
	 * 
	 * @param archiveFile
	 *            the path of the local file
	 * @param url
	 *            the URL of the target file
	 * @return will return the file URL for archiveFile
	 */
	public static URL validate(String archiveFile, URL url) throws Throwable {
		File f = new File(archiveFile);

		// A missing file sends 0, so any remote copy counts as newer and is fetched in full.
		long toModifiedDate = (f.exists()) ? f.lastModified() : 0L;
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(false);
		connection.setIfModifiedSince(toModifiedDate);
		connection.setRequestMethod("GET");

		int rc = connection.getResponseCode();
		String rm = connection.getResponseMessage();

		switch (rc) {
		// A 304 leaves the local file as it is and still returns its URL.
		case HttpURLConnection.HTTP_NOT_MODIFIED:
			log.fine("File " + url.toExternalForm() + " not modified.");
			break;
		case HttpURLConnection.HTTP_OK:
			long last = connection.getLastModified();
			log.fine("File " + url.toExternalForm() + " is modified.");
			f.getParentFile().mkdirs();
			if (!f.exists())
				f.createNewFile();
			try {
				download(new FileOutputStream(f), connection.getInputStream(),
						connection.getContentLength());
			} catch (IOException e) {
				// The partial file is removed so its timestamp cannot pass as current on the next
				// run.
				f.delete();
				throw e;
			}
			// Stamping the server's Last-Modified makes the next If-Modified-Since match the
			// server's clock. If the server sends no date, last is 0, so the next run downloads
			// the file again.
			f.setLastModified(last);
			break;
		default:
			// Any other status fails this archive; processJars prints it and moves on.
			throw new IOException("HTTP Error: " + rc + " " + rm);
		}
		return f.toURI().toURL();
	}

	/**
	 * Copies the input to the output until the expected number of bytes has
	 * been read, then closes both streams.
	 * 
	 * @param out
	 *            the stream to write to
	 * @param in
	 *            HttpResponse connection
	 * @param expected
	 *            the number of bytes expected, or -1 to read to the end
	 * @exception IOException
	 *                if the input ends early or an I/O error occurs
	 */
	public static void download(OutputStream out, InputStream in, int expected)
			throws IOException {

		byte[] buf = new byte[32768];
		int lastread = -1;
		long count = 0L;

		try {
			do {
				// With expected -1, reading stops at end of stream. Otherwise it stops once count
				// equals expected, and an earlier end of stream throws. Both streams are closed in
				// every case.
				lastread = in.read(buf);
				if (lastread == -1) {
					if (expected == -1)
						break;
					log.warning("Possible network corruption: Downloaded "
							+ count + ", expected is " + expected + ".");
					throw new IOException("Download Error");
				}
				count += lastread;
				out.write(buf, 0, lastread);
			} while (expected != count);
		} finally {
			in.close();
			out.close();
		}
	}
}
