/*
 * JavaFX entry point that sets Java2D rendering properties by operating system, then runs the
 * BootStrap sequence to fetch the boot description, download the jars and start the configured
 * main class; any failure ends in a JExceptionDialog.
 */
package com.welterex;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

import org.telretia.launcher.JExceptionDialog;

public class WelteRex extends Application 
{
	static String[] args;
	public static void main(String[] args)
	{
		WelteRex.args = args;
		launch(args);
	}
	
	public void start(Stage stage)
	{		
		if (System.getProperty("os.name").startsWith("Windows"))
			System.setProperty("sun.java2d.ddscale","true");
		else
			System.setProperty("sun.java2d.opengl","true");
		
		System.setProperty("sun.java2d.accthreshold","0");
	    
		try
	    {
			final org.telretia.launcher.BootStrap bs = new org.telretia.launcher.BootStrap();
			try
			{
				bs.init();
				bs.classpath();
			}
			catch (final Throwable e)
			{
				e.printStackTrace();
				final JExceptionDialog dialog = new JExceptionDialog(null,e);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dialog.setVisible(true);
					}
				});
				// Returning here skips bs.launch(), so nothing is started from an incomplete class
				// path; the dialog is shown later on the Swing event thread.
				return;
			}
			bs.launch();
	    } 
	    catch (Throwable e) 
	    {
			JExceptionDialog.showExceptionDialog(null,e);
		} 
	}
}
