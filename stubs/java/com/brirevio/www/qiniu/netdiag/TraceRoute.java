/*
 * Replacement for the network diagnosis library's TraceRoute (not served by any registry). Java and
 * Android give no access to the ICMP "time exceeded" replies of routers, so each hop is probed with
 * InetAddress.isReachable at a growing TTL: hops short of the target show "*", and the first TTL at
 * which the target answers ends the trace with its address and time.
 */
package com.brirevio.www.qiniu.netdiag;

import java.io.IOException;
import java.net.InetAddress;

public final class TraceRoute extends Diag {
    private static final int MAX_HOPS = 30;
    private static final int TIMEOUT_MS = 1000;

    private final String host;
    private final Output output;
    private final Callback callback;

    private TraceRoute(String host, Output output, Callback callback) {
        this.host = host;
        this.output = output;
        this.callback = callback;
    }

    public static Task start(String host, Output output, Callback callback) {
        TraceRoute t = new TraceRoute(host, output, callback);
        t.begin("netdiag-traceroute");
        return t;
    }

    public void run() {
        StringBuilder sb = new StringBuilder();
        try {
            InetAddress addr = InetAddress.getByName(host);
            String ip = addr.getHostAddress();
            line(sb, "traceroute to " + host + " (" + ip + "), " + MAX_HOPS + " hops max");
            boolean reached = false;
            for (int ttl = 1; ttl <= MAX_HOPS && !reached && !stopped; ttl++) {
                long t0 = System.nanoTime();
                try {
                    reached = addr.isReachable(null, ttl, TIMEOUT_MS);
                } catch (IOException e) {
                    reached = false;
                }
                double t = (System.nanoTime() - t0) / 1e6;
                line(sb, ttl + "  " + (reached ? ip + "  " + ms(t) + " ms" : "*"));
            }
            if (!reached) line(sb, "target not reached");
        } catch (IOException e) {
            line(sb, "unknown host " + host);
        }
        final Result result = new Result(sb.toString());
        deliver(new Runnable() {
            public void run() {
                callback.complete(result);
            }
        });
    }

    private void line(StringBuilder sb, String s) {
        output.write(s);
        sb.append(s).append('\n');
    }

    public interface Callback {
        void complete(Result r);
    }

    public static final class Result {
        private final String content;

        Result(String content) {
            this.content = content;
        }

        public String content() {
            return content;
        }
    }
}
