/*
 * Replacement for the network diagnosis library's Ping (not served by any registry). It resolves
 * the host and sends `count` echo probes through InetAddress.isReachable (ICMP where the process may,
 * else the TCP echo port, as Java and Android allow), timing each one.
 */
package com.brirevio.www.qiniu.netdiag;

import java.io.IOException;
import java.net.InetAddress;

public final class Ping extends Diag {
    private static final int TIMEOUT_MS = 1000;

    private final String host;
    private final int count;
    private final Output output;
    private final Callback callback;

    private Ping(String host, int count, Output output, Callback callback) {
        this.host = host;
        this.count = count;
        this.output = output;
        this.callback = callback;
    }

    public static Task start(String host, int count, Output output, Callback callback) {
        Ping p = new Ping(host, count, output, callback);
        p.begin("netdiag-ping");
        return p;
    }

    public void run() {
        String ip = null;
        String text;
        try {
            InetAddress addr = InetAddress.getByName(host);
            ip = addr.getHostAddress();
            output.write("PING " + host + " (" + ip + ")");
            int received = 0;
            double min = Double.MAX_VALUE, max = 0, sum = 0;
            int sent = 0;
            for (int i = 0; i < count && !stopped; i++) {
                sent++;
                long t0 = System.nanoTime();
                boolean ok;
                try {
                    ok = addr.isReachable(TIMEOUT_MS);
                } catch (IOException e) {
                    ok = false;
                }
                double rtt = (System.nanoTime() - t0) / 1e6;
                if (ok) {
                    received++;
                    min = Math.min(min, rtt);
                    max = Math.max(max, rtt);
                    sum += rtt;
                    output.write("reply from " + ip + ": seq=" + i + " time=" + ms(rtt) + " ms");
                } else {
                    output.write("request timeout for seq=" + i);
                }
            }
            text = sent + " packets transmitted, " + received + " received, "
                    + (sent == 0 ? 0 : (sent - received) * 100 / sent) + "% packet loss";
            if (received > 0) {
                text += ", rtt min/avg/max = " + ms(min) + "/" + ms(sum / received) + "/" + ms(max) + " ms";
            }
        } catch (IOException e) {
            text = "unknown host " + host;
        }
        output.write(text);
        final Result result = new Result(text, ip);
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
        public final String result;
        public final String ip;

        Result(String result, String ip) {
            this.result = result;
            this.ip = ip;
        }

        @Override
        public String toString() {
            return ip + ": " + result;
        }
    }
}
