package com.braledex;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the app's content server (python3 -m http.server over stubs/server, on 127.0.0.1:8080,
 * where R.string.app_url points) unless one is already listening; it stops when this JVM ends.
 */
public class ContentServer {
    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "-m", "http.server", "8080", "--bind", "127.0.0.1",
                "--directory", "stubs/server").redirectErrorStream(true).redirectOutput(new File("target/content-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 8080), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
