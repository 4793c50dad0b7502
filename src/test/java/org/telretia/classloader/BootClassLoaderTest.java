/*
 * Checks two lookups of a BootClassLoader built with no URLs and the JUnit temp folder: a class it
 * has no jar for is expected to come back as the very class the test already uses, and a native
 * library is expected to be found by its full path inside that folder, or null when absent.
 */
package org.telretia.classloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootClassLoaderTest {

	@TempDir
	Path dir;

	@Test
	void classNotInItsUrlsComesFromTheLaunchersLoader() throws Exception {
		BootClassLoader loader = new BootClassLoader(new URL[0], dir.toFile());
		assertSame(BootClassLoader.class, loader.loadClass(BootClassLoader.class.getName()));
	}

	@Test
	void findLibraryLooksInItsFolderFirst() throws Exception {
		BootClassLoader loader = new BootClassLoader(new URL[0], dir.toFile());
		// The empty file is named by System.mapLibraryName, the platform form of "native"
		// (libnative.so on Linux), so the same test fits every OS.
		Path library = Files.createFile(dir.resolve(System.mapLibraryName("native")));
		assertEquals(library.toString(), loader.findLibrary("native"));
		assertNull(loader.findLibrary("missing"));
	}
}
