/*
 * Stand-in for the application that the boot service names: prints the
 * arguments it got and the jars on its class loader, and uses a class from
 * the library jar and one from the module jar.
 */
package standin;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javax.swing.JApplet;

public class StandInApplication extends JApplet {

	public static void main(String[] args) {
		System.out.println("Stand-in application started with " + Arrays.toString(args));
		for (URL url : ((URLClassLoader) StandInApplication.class.getClassLoader()).getURLs())
			System.out.println("Jar on the class loader: " + url);
		System.out.println(StandInLibrary.where());
		System.out.println(StandInModule.where());
	}
}
