/*
 * Calls Downloader.validate(path, url) against a shared BootServer for each reply: 304 must leave
 * an existing file as it is, 200 must write the body and set the file's modified time to
 * LAST_MODIFIED, 404 must throw, and a body cut short must throw and leave no file.
 */
package org.telretia.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DownloaderTest {

	private static BootServer server;

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		server = new BootServer();
	}

	@AfterAll
	static void stop() {
		server.server.stop(0);
	}

	@Test
	void notModifiedKeepsTheLocalFile() throws Throwable {
		// The file is written now, later than LAST_MODIFIED, and the test expects its "local"
		// content to survive, matching the server's 304.
		Path file = Files.write(dir.resolve("app.jar"), "local".getBytes());
		Downloader.validate(file.toString(), new URL(server.url + "/app/app.jar"));
		assertEquals("local", Files.readString(file));
	}

	@Test
	void modifiedWritesTheBodyAndStampsLastModified() throws Throwable {
		// The libraries folder does not exist yet under dir, so passing also requires it to be
		// created.
		Path file = dir.resolve("libraries/library.jar");
		Downloader.validate(file.toString(), new URL(server.url + "/app/libraries/library.jar"));
		assertArrayEquals(server.files.get("/app/libraries/library.jar"), Files.readAllBytes(file));
		assertEquals(BootServer.LAST_MODIFIED, Files.getLastModifiedTime(file).toMillis());
	}

	@Test
	void otherStatusThrows() {
		IOException e = assertThrows(IOException.class,
				() -> Downloader.validate(dir.resolve("missing.jar").toString(), new URL(server.url + "/missing.jar")));
		// Only the prefix is checked, so text after the status code may vary.
		assertTrue(e.getMessage().startsWith("HTTP Error: 404"));
	}

	@Test
	void inputEndingEarlyThrowsAndDropsThePartialFile() {
		Path file = dir.resolve("short.jar");
		IOException e = assertThrows(IOException.class,
				() -> Downloader.validate(file.toString(), new URL(server.url + "/app/short.jar")));
		assertEquals("Download Error", e.getMessage());
		assertFalse(Files.exists(file));
	}
}
