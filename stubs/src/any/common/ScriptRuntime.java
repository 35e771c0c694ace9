package any.common;

import com.ibm.jac.Collector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the helper library's ScriptRuntime, written only from what win.any.TavV1 calls: runs
 * a script found as a resource beside the collector's class, from a temporary .vbs file, under
 * the Windows Script Host (cscript //nologo) or, when not marked for it, as the file itself, and
 * keeps its standard output, its error output and its exit value.
 */
public class ScriptRuntime {

	private final String script;
	private final Collector collector;
	private final boolean scriptHost;
	private final List<String> arguments = new ArrayList<String>();
	private byte[] output;
	private byte[] error;
	private int exitValue;

	public ScriptRuntime(String script, Collector collector, boolean scriptHost) {
		this.script = script;
		this.collector = collector;
		this.scriptHost = scriptHost;
	}

	public void addArgument(String argument) {
		arguments.add(argument);
	}

	public int getExitValue() {
		return exitValue;
	}

	String getScript() {
		return script;
	}

	byte[] getOutput() {
		return output;
	}

	byte[] getError() {
		return error;
	}

	void run() throws IOException, InterruptedException {
		File file = File.createTempFile("script", ".vbs");
		File out = File.createTempFile("script", ".out");
		File err = File.createTempFile("script", ".err");
		try (InputStream in = collector.getClass().getResourceAsStream(script)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			List<String> command = new ArrayList<String>();
			if (scriptHost) {
				command.add("cscript");
				command.add("//nologo");
			} else {
				file.setExecutable(true);
			}
			command.add(file.getPath());
			command.addAll(arguments);
			exitValue = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start().waitFor();
			output = Files.readAllBytes(out.toPath());
			error = Files.readAllBytes(err.toPath());
		} finally {
			file.delete();
			out.delete();
			err.delete();
		}
	}
}
