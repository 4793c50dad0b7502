package org.telretia.classloader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.cert.Certificate;
import java.util.logging.Logger;

/**
 * Class loader for the downloaded archives. Classes not found in the given
 * URLs are loaded through the loader of this class, native libraries are
 * looked up in a given directory, and code sources signed with the same
 * certificates as this class get this class's permissions.
 * 
 * @see java.net.URLClassLoader
 */
public final class BootClassLoader extends URLClassLoader {

	private File nativeDLLPath;

	/** The Logger. */
	private static final Logger log = Logger
			.getLogger("org.telretia.bootclassloader");

	/**
	 * Constructor
	 * 
	 * @param url
	 *            the urls to load
	 * @param dllPath
	 *            the directory holding native libraries
	 */
	public BootClassLoader(URL[] url, File dllPath) {
		// With a null parent, only bootstrap classes are found before the given URLs. findClass
		// then falls back to this class's own loader.
		super(url, null);
		nativeDLLPath = dllPath;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		try {
			return super.findClass(name);
		} catch (ClassNotFoundException e) {
		}
		// This fallback makes the launcher's own classpath visible to downloaded code. If the
		// class is missing there too, ClassNotFoundException is thrown.
		return getClass().getClassLoader().loadClass(name);
	}

	/**
	 * @see java.net.URLClassLoader#findResource(java.lang.String)
	 */
	public URL findResource(String name) {
		return super.findResource(name);
	}

	protected String findLibrary(String libName) {
		log.finer("Finding Library " + libName);
		// mapLibraryName turns "foo" into "foo.dll" on Windows and "libfoo.so" on Linux. The file
		// must sit directly in the directory given to the constructor.
		File dllPath = new File(nativeDLLPath, System.mapLibraryName(libName));
		if (dllPath.exists()) {
			log.fine("Found Library " + libName);
			return dllPath.getPath();
		}
		// Falling back to super returns null, so the VM searches java.library.path.
		return super.findLibrary(libName);
	}

	/**
	 * A matching source gets this class's full permission set instead of permissions derived from
	 * cs.
	 */
	protected final PermissionCollection getPermissions(CodeSource cs) {
		if (matchCerts(cs)) {
			log
					.finer("Granting permissions to secure CodeSource "
							+ cs.getLocation());
			return getPermissions();
		} else {
			log.fine("Default permissions to unsecure CodeSource "
					+ cs.getLocation());
			return super.getPermissions(cs);
		}
	}

	private final CodeSource getCodeSource() {
		return getClass().getProtectionDomain().getCodeSource();
	}

	private final PermissionCollection getPermissions() {
		return getClass().getProtectionDomain().getPermissions();
	}

	/**
	 * True when every certificate of this loader's code source is among cs's certificates. Order
	 * is ignored and extra source certificates are allowed. An unsigned loader matches every
	 * source; an unsigned source never matches a signed loader.
	 */
	private final boolean matchCerts(CodeSource cs) {
		Certificate[] loaderCerts = getCodeSource().getCertificates();
		Certificate[] sourceCerts = cs.getCertificates();

		if (loaderCerts == null)
			return true;
		if (sourceCerts == null)
			return false;

		for (int i = 0; i < loaderCerts.length; i++) {
			boolean match = false;
			for (int j = 0; j < sourceCerts.length; j++) {
				if (loaderCerts[i].equals(sourceCerts[j])) {
					match = true;
					break;
				}
			}
			if (!match)
				return false;
		}

		return true;
	}
}
