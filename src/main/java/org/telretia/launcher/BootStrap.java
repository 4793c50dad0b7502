/*
 * Hands a boot-description URL to XPathProcessor, creates an install folder under the user's home,
 * downloads the listed jars into it and starts the named main class through a BootClassLoader.
 * After construction, callers must call init, classpath and launch (or applet) in that order: init
 * fills the fields that classpath reads, and classpath builds the loader that launch uses. Each
 * downloaded jar reaches the loader as a local file URL.
 */
package org.telretia.launcher;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JApplet;

import org.telretia.classloader.BootClassLoader;
import org.telretia.xpath.XPathProcessor;
import org.w3c.dom.Element;

/**
 * The Bootstrapper is the early bootstrap process that loads the main GUI into
 * the JVM.
 * 
 */
public class BootStrap {

	protected static final String VERSION = "1.0";

	/** The Logger. */
	protected Logger log = Logger.getLogger(BootStrap.class.getName());

	private String home = System.getProperty("user.home");

	private String separator = File.separator;

	private String baseDir;

	private File installDirectory;

	protected String loader;

	protected String release;

	protected String version;

	protected String applet;

	protected String codebase;

	protected String archives;
	
	protected String modules;

	protected String libraries;

	protected String preferences;
	
	protected String folder;

	protected String java;

	protected XPathProcessor xml;

	/** The classloader */
	protected URLClassLoader classUrl;

	/** Log level passed to the launched application. */
	protected String debug = "CONFIG";

	/** The preferences. */
	protected Preferences pref = Preferences.userRoot().node("com.welterex");

	/**
	 * Constructor
	 */
	public BootStrap() throws Exception {
		// The boot.url system property overrides the built-in default address.
		URL url = new URL(System.getProperty("boot.url", "http://cms.launcher.example/services/boot.php"));
		log.info("BootStrap info from " + url.toURI());
		xml = new XPathProcessor(url);
	}

	public void init() throws Exception {
		// Under DOM a missing attribute yields an empty string, which processJars treats as an
		// empty jar list.
		Element e = xml.getElement("boot");
		release = e.getAttribute("release");
		applet = e.getAttribute("applet");
		codebase = e.getAttribute("codebase");
		archives = e.getAttribute("archives");
		modules = e.getAttribute("modules");
		libraries = e.getAttribute("libraries");

		folder = "/beta";
		
		preferences = e.getAttribute("preferences");
		java = e.getAttribute("java");
		
		// Slashes become the platform separator, so with the fixed folder "/beta" a home of
		// /home/u gives /home/u/beta.
		baseDir = home + folder.replace("/", separator);
		log.info("Boot Directory is " + baseDir);
		installDirectory = new File(baseDir);
		if (!installDirectory.exists())
			installDirectory.mkdirs();
	}

	public void classpath() throws Exception {
		Vector<URL> classpath = new Vector<URL>();
		// URLClassLoader searches its URLs in array order, so libraries are found before modules
		// and modules before top-level archives.
		processJars(classpath, "libraries", libraries);
		processJars(classpath, "modules", modules);
		processJars(classpath, null, archives);
		URL[] url = new URL[classpath.size()];
		classpath.toArray(url);
		// The install directory is also the directory where BootClassLoader looks up native
		// libraries by their mapped file name.
		classUrl = new BootClassLoader(url, installDirectory);
	}

	public void launch() throws Exception {
		log.info("Startable class is " + applet);
		Class clazz = classUrl.loadClass(applet);
		Method main = clazz.getDeclaredMethod("main", new Class[] { String[].class });
		// A codebase value c becomes -codebase:c/, and the debug level defaults to CONFIG.
		String[] args = { "-codebase:" + codebase + "/", "-debug:" + debug };
		// main runs on its own thread with the boot loader as context class loader, so launch
		// returns as soon as that thread starts.
		new Launcher(classUrl, main, args).start();
	}

	public JApplet applet() throws Exception {
		log.info("Startable class is " + applet);
		return (JApplet) classUrl.loadClass(applet).getDeclaredConstructor().newInstance();
	}

	/**
	 * A jar that fails to download is printed and skipped, so classpath succeeds with the jars
	 * that did validate. For dir "libraries" and jar a.jar, src is codebase/libraries/a.jar and
	 * dest is baseDir/libraries/a.jar; a null dir drops that path segment.
	 */
	private void processJars(Vector<URL> classpath, String dir, String jars) {
		StringTokenizer st = new StringTokenizer(jars, ";");
		while (st.hasMoreElements()) {
			String jar = st.nextToken();
			try {
				String src;
				String dest;
				if (dir != null) {
					src = codebase + "/" + dir + "/" + jar;
					dest = baseDir + separator + dir + separator + jar;
				} else {
					src = codebase + "/" + jar;
					dest = baseDir + separator + jar;
				}
				URL url = new URL(src);
				log.info("Downloading  " + src + " to " + dest);
				log.info("Adding " + src + " to classpath.");
				classpath.add(Downloader.validate(dest, url));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls the static main reflectively with a null target. Errors are only logged as SEVERE,
	 * adding the cause's message when there is one, because reflection wraps an exception thrown
	 * by main in its cause.
	 */
	private class Launcher extends Thread {
		private ClassLoader classLoader;
		private Method main;
		private String[] args;

		public Launcher(ClassLoader classLoader, Method main, String[] args) {
			this.classLoader = classLoader;
			this.main = main;
			this.args = args;
			setContextClassLoader(classLoader);
		}

		public void run() {
			try {
				main.invoke(null, new Object[] { args });
			} catch (Throwable e) {
				log.severe("Exception:\n" + e.getMessage());
				if (e.getCause() != null)
					log.severe("\nCause:\n" + e.getCause().getMessage());
			}
		}
	}
}
