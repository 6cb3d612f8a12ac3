/*
 * Key specification for an EC public key: it passes the curve spec up to the base class and keeps
 * the point q itself.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.spec;

import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECPoint;

public class ECPublicKeySpec extends ECKeySpec {
    private ECPoint q;

    public ECPublicKeySpec(ECPoint q, ECParameterSpec spec) {
        super(spec);
        this.q = q;
    }

    public ECPoint getQ() {
        return this.q;
    }
}
