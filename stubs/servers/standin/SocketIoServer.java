/*
 * Starts the socket.io stand-in (stubs/socketio/server.js, the real socket.io server from npm,
 * run by node; `npm ci` in stubs/socketio installs it) on a free port of 127.0.0.1 for tests and
 * runs in this JVM, and hands it events to emit to every connected client.
 * Start it alone: (cd stubs/socketio && npm ci && node server.js 3000)
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class SocketIoServer {
    public static final String DIR = "stubs/socketio";

    private final Process process;
    private final int port;

    private SocketIoServer() throws IOException {
        if (!new File(DIR, "node_modules/socket.io").isDirectory()) {
            throw new IOException("socket.io is not installed: run npm ci in " + DIR);
        }
        process = new ProcessBuilder("node", "server.js", "0", "--exit-with-stdin")
                .directory(new File(DIR)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("socket.io stand-in listening on ")) {
            process.destroy();
            throw new IOException("socket.io stand-in did not start: " + line);
        }
        port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1).trim());
    }

    public static SocketIoServer start() throws IOException {
        return new SocketIoServer();
    }

    /** URL for OMCApiSocket.init. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Emits event with the text payload to every connected client. */
    public void emit(String event, String payload) throws IOException {
        OutputStream in = process.getOutputStream();
        in.write((event + " " + payload + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    public void stop() {
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
            // the process is ended below all the same
        }
        process.destroy();
    }
}
