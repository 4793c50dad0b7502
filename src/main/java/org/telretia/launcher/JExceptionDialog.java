/*
 * Construction first builds the widgets in initComponents, then hides the trace pane, and then
 * init fills the labels and the trace text from the throwable. The Details button toggles the
 * trace pane. Both the Quit button and the windowClosed listener call System.exit(0), so
 * dismissing the dialog ends the whole launcher process.
 */
package org.telretia.launcher;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * Modal dialog showing an exception with its stack trace; closing it exits
 * the application.
 */
public class JExceptionDialog extends javax.swing.JDialog {

	private javax.swing.JPanel jButtonPanel;

	private javax.swing.JEditorPane jDetailEditorPane;

	private javax.swing.JLabel jDetailLabel;

	private javax.swing.JPanel jDetailPanel;

	private javax.swing.JScrollPane jDetailScrollPane;

	private javax.swing.JButton jDetailsButton;

	private javax.swing.JLabel jIconLabel;

	private javax.swing.JPanel jIconPanel;

	private javax.swing.JButton jQuitButton;

	private javax.swing.JLabel jThrowableLabel;

	private javax.swing.JLabel jVersionLabel;

	/**
	 * parent may be null. setLocationRelativeTo(null) centres the dialog on the screen, and the
	 * fixed 320 by 240 size replaces the size chosen by pack.
	 */
	public JExceptionDialog(java.awt.Frame parent, Throwable t) {
		super(parent, true);
		initComponents();
		// The pane stays hidden until Details is pressed, so the first view shows only the message
		// and the class name.
		jDetailScrollPane.setVisible(false);
		jVersionLabel.setText(System.getProperty("java.version"));
		init(t);
		this.setSize(320,240);
		this.setLocationRelativeTo(null);
	}

	/**
	 * The dialog is modal, so setVisible blocks the calling thread until the dialog is dismissed,
	 * and dismissing it exits the JVM.
	 */
	public static void showExceptionDialog(
			java.awt.Frame parent, Throwable t) {
		JExceptionDialog d = new JExceptionDialog(parent, t);
		d.setVisible(true);
	}

	private void init(Throwable throwable) {
		// A null message leaves this label empty. The class name replaces the header text set in
		// initComponents.
		jThrowableLabel.setText(throwable.getMessage());
		jDetailLabel.setText(throwable.getClass().getName());
		String detailedThrowable = getStackTraceAsString(throwable);
		jDetailEditorPane.setText(detailedThrowable);
		jDetailEditorPane.validate();
		// Scrolling to the top-left is deferred to the event thread so that it runs after the new
		// text has been laid out. As a result the trace opens at its first line.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JScrollBar scrollBar = jDetailScrollPane.getVerticalScrollBar();
				if (scrollBar != null)
					scrollBar.setValue(scrollBar.getMinimum());
				scrollBar = jDetailScrollPane.getHorizontalScrollBar();
				if (scrollBar != null)
					scrollBar.setValue(scrollBar.getMinimum());
			}
		});
	}

	private String getStackTraceAsString(Throwable throwable) {
		// The throwable and its cause also go to standard error. The captured string already holds
		// the full "Caused by" chain that printStackTrace writes.
		throwable.printStackTrace();
		if (throwable.getCause() != null)
			throwable.getCause().printStackTrace();
		StringWriter stringWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.getBuffer().toString();
	}

	private void initComponents() {
		jIconPanel = new javax.swing.JPanel();
		jIconLabel = new javax.swing.JLabel();
		jDetailLabel = new javax.swing.JLabel();
		jDetailPanel = new javax.swing.JPanel();
		jDetailScrollPane = new javax.swing.JScrollPane();
		jDetailEditorPane = new javax.swing.JEditorPane();
		jThrowableLabel = new javax.swing.JLabel();
		jButtonPanel = new javax.swing.JPanel();
		jQuitButton = new javax.swing.JButton();
		jDetailsButton = new javax.swing.JButton();
		jVersionLabel = new javax.swing.JLabel();

		// DISPOSE_ON_CLOSE makes closing the window fire windowClosed, and that listener exits the
		// JVM.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Exception");
		setModal(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				formWindowClosed(evt);
			}
		});

		jIconPanel.setLayout(new java.awt.BorderLayout());

		// The icon is built from the URL that getResource returns, so error.png must sit at the
		// root of this class's class path.
		jIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/error.png")));
		jIconPanel.add(jIconLabel, java.awt.BorderLayout.WEST);

		jDetailLabel.setText("A non recoverable error occured!");
		jIconPanel.add(jDetailLabel, java.awt.BorderLayout.CENTER);

		getContentPane().add(jIconPanel, java.awt.BorderLayout.NORTH);

		jDetailPanel.setLayout(new java.awt.BorderLayout());

		jDetailEditorPane.setEditable(false);
		jDetailScrollPane.setViewportView(jDetailEditorPane);
		jDetailPanel.add(jDetailScrollPane, java.awt.BorderLayout.CENTER);

		// The constructor always overwrites this placeholder through init, and it overwrites the
		// version label's placeholder with java.version.
		jThrowableLabel.setText("jLabel1");
		jDetailPanel.add(jThrowableLabel, java.awt.BorderLayout.NORTH);

		getContentPane().add(jDetailPanel, java.awt.BorderLayout.CENTER);

		jQuitButton.setText("Quit");
		jQuitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jQuitButtonActionPerformed(evt);
			}
		});
		jButtonPanel.add(jQuitButton);

		jDetailsButton.setText("Details");
		jDetailsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jDetailsButtonActionPerformed(evt);
			}
		});
		jButtonPanel.add(jDetailsButton);

		jVersionLabel.setText("jLabel1");
		jButtonPanel.add(jVersionLabel);

		getContentPane().add(jButtonPanel, java.awt.BorderLayout.SOUTH);

		pack();
	}

	private void formWindowClosed(java.awt.event.WindowEvent evt) {
		System.exit(0);
	}

	private void jDetailsButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Showing or hiding the pane changes the panel's layout, so validate lays it out again
		// within the unchanged dialog size.
		jDetailScrollPane.setVisible(!jDetailScrollPane.isVisible());
		jDetailPanel.validate();
	}

	private void jQuitButtonActionPerformed(java.awt.event.ActionEvent evt) {
		System.exit(0);
	}

}
