package any.common;

/**
 * Stand-in for the helper library's ParseException, written only from what win.any.TavV1 calls: a
 * line of script output that is no property, turned into the collector's HCVHC0062W.
 */
public class ParseException extends Exception {

	private final String line;

	public ParseException(String line) {
		super("Unexpected line: " + line);
		this.line = line;
	}

	public CollectorException getCollectorException(String script) {
		return new CollectorException("HCVHC0062W",
				"Unexpected output was returned by the {0} executable. The unexpected data was: {1}.",
				new Object[] {script, line});
	}
}
