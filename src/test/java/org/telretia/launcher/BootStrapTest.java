/*
 * Starts one BootServer for the whole class and points the boot.url property at its descriptor.
 * Each test gives user.home a fresh folder, drives one way of starting, and waits until
 * BootTestApplication.main has stored its arguments in a system property. That property is cleared
 * before each test so a value left by an earlier test cannot end the wait early.
 */
package org.telretia.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javafx.application.Platform;

import javax.swing.JApplet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.welterex.WelteRex;

/** Both starts boot the application that the local boot service names. */
class BootStrapTest {

	private static BootServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new BootServer();
		System.setProperty("boot.url", server.url + "/services/boot.php");
	}

	@AfterAll
	static void stop() {
		server.server.stop(0);
	}

	@BeforeEach
	void clear() {
		System.clearProperty(BootTestApplication.ARGS);
	}

	@Test
	void mainDownloadsAndStartsTheApplication() throws Exception {
		Path home = BootServer.home();
		// assertTimeoutPreemptively runs the block on another thread and aborts it after 60 s,
		// needed because assertStarted polls with no limit of its own.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			Main.main(new String[0]);
			assertStarted();
		});
		assertTrue(Files.exists(home.resolve("beta/libraries/library.jar")));
		assertTrue(Files.exists(home.resolve("beta/modules/module.jar")));
		assertTrue(Files.exists(home.resolve("beta/app.jar")));
	}

	@Test
	void welteRexStartsTheApplication() throws Exception {
		BootServer.home();
		// A daemon thread leaves the test thread free to poll and cannot keep the JVM alive once
		// tests end.
		Thread fx = new Thread(() -> WelteRex.main(new String[0]));
		fx.setDaemon(true);
		fx.start();
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			assertStarted();
			Platform.exit();
		});
	}

	@Test
	void appletIsLoadedByTheBootClassLoader() throws Exception {
		BootServer.home();
		BootStrap bs = new BootStrap();
		bs.init();
		bs.classpath();
		JApplet applet = bs.applet();
		assertEquals(BootTestApplication.class.getName(), applet.getClass().getName());
		// A class of the same name sits on the test classpath, so the name check alone would not
		// show which loader defined it; this checks it was bs.classUrl.
		assertSame(bs.classUrl, applet.getClass().getClassLoader());
	}

	private static void assertStarted() throws InterruptedException {
		while (System.getProperty(BootTestApplication.ARGS) == null)
			Thread.sleep(50);
		// BootTestApplication.main joins its arguments with single spaces; the codebase is
		// expected with a trailing slash.
		assertEquals("-codebase:" + server.url + "/app/ -debug:CONFIG", System.getProperty(BootTestApplication.ARGS));
	}
}
