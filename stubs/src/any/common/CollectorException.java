package any.common;

import com.ibm.jac.Collector;
import com.ibm.jac.Message;

import java.text.MessageFormat;

/**
 * Stand-in for the helper library's CollectorException, written only from what win.any.TavV1
 * calls: a failure with a message id and its filled text, returned to the host as a message named
 * by the id with one row, the text.
 */
public class CollectorException extends Exception {

	private final String id;

	public CollectorException(String id, String text, Object[] args) {
		super(MessageFormat.format(text, args));
		this.id = id;
	}

	public Message[] getErrorMessages(Collector collector) {
		Message message = new Message(id);
		message.getDataVector().addElement(new Object[] {getMessage()});
		return new Message[] {message};
	}

	public static Message[] createErrorMessagesFromException(Collector collector, Exception e) {
		return new CollectorException("HCVHC0000E", "The {0} collector encountered an exception in the "
				+ "{1} method. The following exception was not handled: {2}.",
				new Object[] {collector.getClass().getName(), "executeV2", e}).getErrorMessages(collector);
	}
}
