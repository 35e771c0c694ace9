package any.common;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the helper library's PropertiesRuntimeParser, written only from what win.any.TavV1
 * calls: runs a script and reads its output as nodes of properties. A line [NAME] opens a node; a
 * line key=value, split at its first '=', is a property of the node above it; blank lines are
 * passed over and any other line is a ParseException.
 */
public class PropertiesRuntimeParser {

	private final ScriptRuntime scriptRuntime;
	private final List<Node> nodes = new ArrayList<Node>();
	private String errorMessage = "";

	public PropertiesRuntimeParser(ScriptRuntime scriptRuntime) {
		this.scriptRuntime = scriptRuntime;
	}

	public ScriptRuntime getScriptRuntime() {
		return scriptRuntime;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void runAndParse(String charset) throws ParseException, CollectorException {
		try {
			scriptRuntime.run();
		} catch (IOException | InterruptedException e) {
			throw new CollectorException("HCVHC0006E", "An error occurred running the {0} command.",
					new Object[] {scriptRuntime.getScript()});
		}
		Charset decoder = Charset.forName(charset);
		errorMessage = new String(scriptRuntime.getError(), decoder);
		Node node = null;
		for (String line : new String(scriptRuntime.getOutput(), decoder).split("\r?\n")) {
			int equals = line.indexOf('=');
			if (line.trim().length() == 0) {
				continue;
			} else if (line.startsWith("[") && line.endsWith("]")) {
				node = new Node(line.substring(1, line.length() - 1));
				nodes.add(node);
			} else if (node != null && equals > 0) {
				node.properties.put(line.substring(0, equals), line.substring(equals + 1));
			} else {
				throw new ParseException(line);
			}
		}
	}

	public Collection getNodesWithName(String name) {
		List<Node> named = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.name.equals(name)) {
				named.add(node);
			}
		}
		return named;
	}

	public static class Node {

		private final String name;
		private final Map<String, String> properties = new HashMap<String, String>();

		Node(String name) {
			this.name = name;
		}

		public String getProperty(String key) {
			return properties.get(key);
		}
	}
}
