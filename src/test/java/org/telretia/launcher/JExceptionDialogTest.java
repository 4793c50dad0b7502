/*
 * Builds a JExceptionDialog for an IOException and reads its private Swing fields by reflection.
 * It checks the message label, the class-name label and the stack-trace text, and that the details
 * button shows and hides the stack-trace pane.
 */
package org.telretia.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class JExceptionDialogTest {

	@Test
	void showsTheExceptionAndTogglesItsStackTrace() throws Exception {
		// never disposed: closing the dialog exits the JVM
		JExceptionDialog dialog = new JExceptionDialog(null, new IOException("boot service unreachable"));
		assertEquals("boot service unreachable", ((JLabel) field(dialog, "jThrowableLabel")).getText());
		assertEquals(IOException.class.getName(), ((JLabel) field(dialog, "jDetailLabel")).getText());
		// The exception is created inside this test, so its trace holds a frame in org.telretia.
		assertTrue(((JEditorPane) field(dialog, "jDetailEditorPane")).getText().contains("at org.telretia"));

		JScrollPane stackTrace = (JScrollPane) field(dialog, "jDetailScrollPane");
		JButton details = (JButton) field(dialog, "jDetailsButton");
		assertFalse(stackTrace.isVisible());
		details.doClick();
		assertTrue(stackTrace.isVisible());
		details.doClick();
		assertFalse(stackTrace.isVisible());
	}

	/**
	 * getDeclaredField searches only the dialog's own class, not its superclasses; renaming a
	 * field breaks this test at run time, not at compile time.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
