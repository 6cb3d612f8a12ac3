/*
 * Replacement for the network diagnosis library's TcpPing (not served by any registry): times
 * `count` TCP connects to host:port.
 */
package com.brirevio.www.qiniu.netdiag;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Resolves the host, then times up to count connects at a 2-second timeout each, stopping early
 * once stopped is set. Min, max and avg cover only successful connects, and error keeps the last
 * failure. An unknown host skips all connects. The Result goes to output and to the callback
 * through deliver.
 */
public final class TcpPing extends Diag {
    private static final int TIMEOUT_MS = 2000;

    private final String host;
    private final int port;
    private final int count;
    private final Output output;
    private final Callback callback;

    private TcpPing(String host, int port, int count, Output output, Callback callback) {
        this.host = host;
        this.port = port;
        this.count = count;
        this.output = output;
        this.callback = callback;
    }

    public static Task start(String host, int port, int count, Output output, Callback callback) {
        TcpPing p = new TcpPing(host, port, count, output, callback);
        p.begin("netdiag-tcpping");
        return p;
    }

    public void run() {
        Result r = new Result();
        r.port = port;
        try {
            InetAddress addr = InetAddress.getByName(host);
            r.ip = addr.getHostAddress();
            output.write("connect to " + r.ip + ":" + port);
            double sum = 0;
            for (int i = 0; i < count && !stopped; i++) {
                r.count++;
                long t0 = System.nanoTime();
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(addr, port), TIMEOUT_MS);
                    double t = (System.nanoTime() - t0) / 1e6;
                    r.min = r.ok == 0 ? t : Math.min(r.min, t);
                    r.max = Math.max(r.max, t);
                    sum += t;
                    r.ok++;
                    output.write("connected seq=" + i + " time=" + ms(t) + " ms");
                } catch (IOException e) {
                    output.write("connect failed seq=" + i + ": " + e.getMessage());
                    r.error = e.getMessage();
                }
            }
            r.avg = r.ok == 0 ? 0 : sum / r.ok;
        } catch (IOException e) {
            r.error = "unknown host " + host;
        }
        output.write(r.toString());
        final Result result = r;
        deliver(new Runnable() {
            public void run() {
                callback.complete(result);
            }
        });
    }

    public interface Callback {
        void complete(Result r);
    }

    public static final class Result {
        String ip;
        int port;
        int count;
        int ok;
        double min;
        double max;
        double avg;
        String error;

        @Override
        public String toString() {
            String s = "tcp " + ip + ":" + port + " " + count + " connects, " + ok + " ok, "
                    + (count - ok) + " failed";
            if (ok > 0) s += ", min/avg/max = " + ms(min) + "/" + ms(avg) + "/" + ms(max) + " ms";
            if (error != null) s += ", last error: " + error;
            return s;
        }
    }
}
