package any.common;

import com.ibm.jac.Collector;
import com.ibm.jac.Message;

import java.util.Arrays;

/**
 * Stand-in for the helper library's Logger, written only from what win.any.TavV1 calls: a
 * collector's trace, printed on standard out once appending to it is set.
 */
public class Logger {

	private final Collector collector;
	private boolean appendToStdout;

	public Logger(Collector collector) {
		this.collector = collector;
	}

	public void setAppendToStdout(boolean appendToStdout) {
		this.appendToStdout = appendToStdout;
	}

	public void info(String text) {
		log("INFO", text);
	}

	public void debug(String text) {
		log("DEBUG", text);
	}

	public void error(String text) {
		log("ERROR", text);
	}

	public void logCollectorEntryInformation() {
		info("Collector " + collector.getClass().getName() + " release " + collector.getReleaseNumber() + ", "
				+ collector.getDescription() + ", compatible OS " + Arrays.toString(collector.getCompatibleOS()));
	}

	public void logResultMessages(Message[] messages) {
		int rows = 0;
		for (int i = 0; i < messages.length; i++) {
			rows += messages[i].getDataVector().size();
		}
		info(messages.length + " messages returned with " + rows + " rows");
	}

	private void log(String level, String text) {
		if (appendToStdout) {
			System.out.println(level + " " + text);
		}
	}
}
