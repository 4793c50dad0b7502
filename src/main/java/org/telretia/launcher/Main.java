/*
 * Swing entry point that runs the same boot sequence as the JavaFX one. It first picks a look and
 * feel and shows a splash screen with progress, then stops that progress once the sequence has
 * finished or failed.
 */
package org.telretia.launcher;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.telretia.launcher.progress.JSplashScreen;

public class Main
{
	public static void main(String[] args)
	{
		if (System.getProperty("os.name").startsWith("Windows"))
			System.setProperty("sun.java2d.ddscale","true");
		else
			System.setProperty("sun.java2d.opengl","true");
		
		System.setProperty("sun.java2d.accthreshold","0");
	    
		JSplashScreen ps = null;
	    
	    try
	    {
	    	// The system look and feel is tried first, with the cross-platform one as fallback. If
	    	// both fail, the error is ignored and the current look and feel stays.
	    	try
	    	{
	    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    	}
	    	catch (Throwable e)
	    	{
	    		try
	    		{
	    			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	    		}
	    		catch (Throwable t)
	    		{
	    		}
	    	}
	    	
	    	// The splash is optional. If it cannot be created, ps stays null and booting continues
	    	// without any progress display.
	    	try
	    	{
				ps = new JSplashScreen();
	    		ps.progressStart();
	    	}
	    	catch (Throwable t) 
	    	{
	    	}
			
			try
			{
				final BootStrap bs = new BootStrap();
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
					return;
				}
				bs.launch();
			} 
	    	catch (Throwable e) 
	        {
				JExceptionDialog.showExceptionDialog(null,e);
			} 
	    }
	    finally
	    {
	    	// Progress stops after launch has started the application thread, and also after the
	    	// early return that follows an init or classpath failure.
	    	if (ps != null)
				 ps.progressStop();
	    }
	}
}
