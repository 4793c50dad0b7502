/* Stand-in for a module of the application: says which jar it came from. */
package standin;

public class StandInModule {

	public static String where() {
		return "Module class from " + StandInModule.class.getProtectionDomain().getCodeSource().getLocation();
	}
}
