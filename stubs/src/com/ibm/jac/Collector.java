package com.ibm.jac;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Stand-in for the collector framework's Collector, written only from what win.any.TavV1 calls:
 * what the host asks of every collector, and the logging it offers them. Logs go to standard out.
 */
public abstract class Collector {

	public abstract String[] getCompatibleOS();

	public abstract int getReleaseNumber();

	public abstract String getDescription();

	public abstract Vector getParameters();

	/**
	 * Logs the text for id from the resource bundle named catalog, or the given text where the
	 * bundle or the id is missing, filled with args.
	 */
	public void logMessage(String id, String catalog, String text, Object[] args) {
		String pattern = text;
		try {
			pattern = ResourceBundle.getBundle(catalog).getString(id);
		} catch (MissingResourceException e) {
			// The given text stands.
		}
		System.out.println(MessageFormat.format(pattern, args));
	}

	/**
	 * Logs an exception with the name of the method it was caught in.
	 */
	public void stackTrace(Throwable t, Object source, String method) {
		System.out.println("Exception in " + source.getClass().getName() + "." + method + ": " + t);
	}
}
