/* Stand-in for a library of the application: says which jar it came from. */
package standin;

public class StandInLibrary {

	public static String where() {
		return "Library class from " + StandInLibrary.class.getProtectionDomain().getCodeSource().getLocation();
	}
}
