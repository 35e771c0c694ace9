/*
 * Tests TavV1.executeV2 against a Wine registry. Before each test, the TrendMicro and ntrtscan
 * keys are deleted. A test then imports a .reg resource with wine reg import and checks the rows
 * of the single returned message, with the column names as the first row and the values as the
 * second.
 */
package win.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the collector against Wine's registry, through stubs/bin/cscript (surefire puts it first on
 * PATH and the Wine prefix under target/).
 */
public class TavV1Test {

	/**
	 * Expected first row of the data vector, in the same order as the values in the second row.
	 */
	private static final Object[] COLUMN_NAMES = { "INSTALLED", "PRODUCT_VERSION", "PRODUCT_INSTALL_DATE",
			"ENGINE_VERSION", "VIRUS_DEFN_VERSION", "VIRUS_DEFN_DATE", "AUTO_UPDATE_REPEAT_MINUTES", "LAST_UPDATED",
			"LAST_SCAN_DATE", "INSTALLED_DIR", "SERVICE_ACTIVE", "SERVICE_AUTO_START", "REALTIME_SCAN_ENABLED" };

	/**
	 * Prepends "wine" to the arguments and waits for the process to finish. WINEDEBUG=-all turns
	 * off Wine's debug output on the inherited streams. The caller gets the exit code.
	 */
	private static int wine(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "wine";
		System.arraycopy(args, 0, command, 1, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
		builder.environment().put("WINEDEBUG", "-all");
		return builder.start().waitFor();
	}

	/**
	 * The .reg file is found relative to this class's package and must exist as a plain file for
	 * toURI to become a path; a non-zero exit fails the test.
	 */
	private void importRegistry(String file) throws Exception {
		assertEquals(0, wine("reg", "import", new File(getClass().getResource(file).toURI()).getPath()));
	}

	/**
	 * Exit codes are ignored because either key may already be absent; /f deletes without
	 * prompting.
	 */
	@Before
	public void clearRegistry() throws Exception {
		wine("reg", "delete", "HKLM\\SOFTWARE\\TrendMicro", "/f");
		wine("reg", "delete", "HKLM\\SYSTEM\\CurrentControlSet\\Services\\ntrtscan", "/f");
	}

	@Test
	public void reportsTheRegistryValuesAndNotInstalledWithoutThem() throws Exception {
		importRegistry("tav.reg");
		Message[] messages = new TavV1().executeV2();
		assertEquals(1, messages.length);
		assertEquals(2, messages[0].getDataVector().size());
		assertArrayEquals(COLUMN_NAMES, (Object[]) messages[0].getDataVector().elementAt(0));
		// GregorianCalendar months start at zero, so 2 is March: local midnight on 2024-03-15.
		assertArrayEquals(new Object[] { Short.valueOf((short) 1), "10.6", "2024/03/01", "9.750.1008", "12.345.00",
				new Timestamp(new GregorianCalendar(2024, 2, 15).getTimeInMillis()), Integer.valueOf(60),
				new Timestamp(1710500000000L), new Timestamp(1710400000000L), "C:\\Program Files\\Trend Micro\\Client\\",
				Short.valueOf((short) 1), Short.valueOf((short) 1), Short.valueOf((short) 1) },
				(Object[]) messages[0].getDataVector().elementAt(1));

		// With both keys gone, the row keeps only INSTALLED = 0 and every other column is null.
		clearRegistry();
		messages = new TavV1().executeV2();
		Object[] row = new Object[COLUMN_NAMES.length];
		row[0] = Short.valueOf((short) 0);
		assertArrayEquals(row, (Object[]) messages[0].getDataVector().elementAt(1));
	}

	@Test
	public void reportsMissingAndUnusableValuesAsNullFromTheCatalog() throws Exception {
		importRegistry("tav-unusable.reg");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Collector.logMessage prints to System.out, so output is captured here and restored in
		// finally even if executeV2 throws.
		System.setOut(new PrintStream(log, true));
		Message[] messages;
		try {
			messages = new TavV1().executeV2();
		} finally {
			System.setOut(stdout);
		}
		Object[] row = new Object[COLUMN_NAMES.length];
		row[TavV1.C_INSTALLED] = Short.valueOf((short) 1);
		row[TavV1.C_PRODUCT_VERSION] = "10.6";
		// A chained assignment puts the same Short 0 into all three service and realtime columns.
		row[TavV1.C_SERVICE_ACTIVE] = row[TavV1.C_SERVICE_AUTO_START] = row[TavV1.C_REALTIME_ENABLED] = Short.valueOf((short) 0);
		assertArrayEquals(row, (Object[]) messages[0].getDataVector().elementAt(1));
		assertTrue(log.toString(), log.toString().contains("HCVHC0033W The tav.vbs command returned the following error message: "));
	}

	@Test
	public void returnsHCVHC0062WForMalformedScriptOutput() throws Exception {
		importRegistry("tav-malformed.reg");
		Message[] messages = new TavV1().executeV2();
		assertEquals(1, messages.length);
		assertTrue(messages[0].toString().startsWith("HCVHC0062W"));
		// An error message has one row holding only the filled text, not a column-name row.
		assertArrayEquals(new Object[] { "Unexpected output was returned by the tav.vbs executable. The unexpected data was: 2." },
				(Object[]) messages[0].getDataVector().elementAt(0));
	}
}
