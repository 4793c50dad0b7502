package org.telretia.launcher;

import javax.swing.JApplet;

/**
 * The application that the tests' boot server names: records the arguments
 * it was started with.
 */
public class BootTestApplication extends JApplet {

	static final String ARGS = "boot.test.args";

	public static void main(String[] args) {
		// No arguments give an empty string, which is still non-null, so assertStarted stops
		// waiting.
		System.setProperty(ARGS, String.join(" ", args));
	}
}
