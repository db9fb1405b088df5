/*
 * The started flag is a system property, shared by every class loader in the JVM, so a later
 * sandbox skips the start; synchronized keeps two threads from starting it together.
 */
package edu.daltalia.andar;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import stubs.server.ApiServer;

/**
 * The API stand-in for the tests: ConstantValue reads photoapp.host once per class loader, so the
 * build names one free loopback port for the whole run, and the first test that needs the server
 * starts it there, once per JVM (server is that instance, in the tests' usual sandbox).
 */
public class TestApi {
	public static ApiServer server;

	public static synchronized ApiServer start() throws IOException {
		if (System.getProperty("photoapp.started") == null) {
			int port = URI.create(System.getProperty("photoapp.host")).getPort();
			server = ApiServer.start(port, new File("stubs/data"), null);
			// Set only after a successful start, so a failed start lets the next call try again.
			System.setProperty("photoapp.started", "true");
		}
		return server;
	}
}
