package org.telretia.launcher.progress;

/**
 * Small undecorated window with an indeterminate progress bar, centred on
 * screen while the launcher boots.
 */
public class JSplashScreen extends javax.swing.JWindow {

	private javax.swing.JProgressBar jProgressBar;

	public JSplashScreen() {
		jProgressBar = new javax.swing.JProgressBar();
		jProgressBar.setIndeterminate(true);
		getContentPane().add(jProgressBar, java.awt.BorderLayout.CENTER);
		this.setSize(240, 24);
		// Passing null centres the window on the screen, using the size set on the line above.
		this.setLocationRelativeTo(null);
	}

	public void progressStart() {
		setVisible(true);
	}

	public void progressStop() {
		dispose();
	}
}
