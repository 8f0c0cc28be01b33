/*
 * Stand-in for the build host's API: a message that a processor reports on a file.
 */
package ej.tool.addon;

import java.io.File;

/**
 * A message on a file and line, shown to the user by the host.
 */
public class Marker {

	/**
	 * Severity of a marker.
	 */
	public enum MarkerLevel {
		Error
	}

	private final String message;
	private final File file;
	private final int line;
	private final MarkerLevel level;

	/**
	 * @param message
	 *            the message.
	 * @param file
	 *            the file.
	 * @param line
	 *            the line, or -1 when unknown.
	 * @param level
	 *            the severity.
	 */
	public Marker(String message, File file, int line, MarkerLevel level) {
		this.message = message;
		this.file = file;
		this.line = line;
		this.level = level;
	}

	/**
	 * @param message
	 *            the message.
	 * @param file
	 *            the file.
	 * @param line
	 *            the line, or -1 when unknown.
	 * @param throwable
	 *            the cause, not kept by this stand-in.
	 * @param level
	 *            the severity.
	 */
	public Marker(String message, File file, int line, Throwable throwable, MarkerLevel level) {
		this(message, file, line, level);
	}

	public String getMessage() {
		return this.message;
	}

	public File getFile() {
		return this.file;
	}

	public int getLine() {
		return this.line;
	}

	public MarkerLevel getLevel() {
		return this.level;
	}
}
