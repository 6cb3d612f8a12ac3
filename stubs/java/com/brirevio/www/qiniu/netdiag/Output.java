/*
 * Replacement for the network diagnosis library's Output (not served by any registry): the sink
 * that Ping, TcpPing and TraceRoute write their progress lines to.
 */
package com.brirevio.www.qiniu.netdiag;

public interface Output {
    void write(String line);
}
