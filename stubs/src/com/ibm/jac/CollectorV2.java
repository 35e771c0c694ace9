package com.ibm.jac;

import java.util.Vector;

/**
 * Stand-in for the collector framework's CollectorV2, written only from what win.any.TavV1 calls:
 * the host calls executeV2 and reads the tables each collector describes.
 */
public abstract class CollectorV2 extends Collector {

	public abstract Message[] executeV2();

	public abstract CollectorTable[] getTables();

	/**
	 * A table a collector returns rows for, with its columns in row order.
	 */
	public static class CollectorTable {

		private final Vector columns = new Vector();

		public CollectorTable(String name) {
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		public Vector getColumns() {
			return columns;
		}

		public static class Column {

			private final String name;

			public Column(String name, int sqlType, int length) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}
	}
}
