package com.ibm.jac;

import java.util.Arrays;
import java.util.Vector;

/**
 * Stand-in for the collector framework's Message, written only from what win.any.TavV1 calls: a
 * named message whose data vector holds rows, each an Object[].
 */
public class Message {

	private final String name;
	private final Vector dataVector = new Vector();

	public Message(String name) {
		this.name = name;
	}

	public Vector getDataVector() {
		return dataVector;
	}

	public String toString() {
		StringBuilder text = new StringBuilder(name);
		for (int i = 0; i < dataVector.size(); i++) {
			text.append("\n\t").append(Arrays.toString((Object[]) dataVector.elementAt(i)));
		}
		return text.toString();
	}
}
