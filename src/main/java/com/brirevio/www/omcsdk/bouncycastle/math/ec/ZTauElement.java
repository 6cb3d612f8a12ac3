/*
 * Immutable pair of big integers u and v, both fixed when the object is constructed.
 */
package com.brirevio.www.omcsdk.bouncycastle.math.ec;

import java.math.BigInteger;

class ZTauElement {
    public final BigInteger u;
    public final BigInteger v;

    public ZTauElement(BigInteger u, BigInteger v) {
        this.u = u;
        this.v = v;
    }
}
