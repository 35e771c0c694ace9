package com.ibm.jac.client;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the collector framework's class loader, written only from what win.any.TavV1 calls:
 * the host loads a collector with it, and it knows that collector's class name.
 */
public class CollectorClassLoader extends URLClassLoader {

	private final String collectorClassName;

	public CollectorClassLoader(URL[] urls, String collectorClassName) {
		super(urls);
		this.collectorClassName = collectorClassName;
	}

	public String getCollectorClassName() {
		return collectorClassName;
	}
}
