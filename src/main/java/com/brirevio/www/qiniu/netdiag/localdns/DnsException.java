/*
 * IOException whose message puts the domain before the error text.
 */
package com.brirevio.www.qiniu.netdiag.localdns;

import java.io.IOException;

public class DnsException extends IOException {

	public DnsException(String domain, String message) {
		super(domain + ": " + message);
	}
}
