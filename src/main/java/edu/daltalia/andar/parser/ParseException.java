/*
 * Keeps the position separately in line, so callers need not parse the file:line: text message.
 */
package edu.daltalia.andar.parser;

/**
 * A line of a model file that could not be read; it names the file and the line (from 1).
 */
public class ParseException extends Exception {
	private final int line;

	public ParseException(String file, int line, String message) {
		super(file + ":" + line + ": " + message);
		this.line = line;
	}

	public int getLine() {
		return line;
	}
}
