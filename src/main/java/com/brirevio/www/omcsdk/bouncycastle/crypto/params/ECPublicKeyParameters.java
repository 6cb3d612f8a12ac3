/*
 * Public EC key: it always passes false as the private flag and stores the point Q together with
 * the curve parameters.
 */
package com.brirevio.www.omcsdk.bouncycastle.crypto.params;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECPoint;

public class ECPublicKeyParameters extends ECKeyParameters {
    ECPoint Q;

    public ECPublicKeyParameters(ECPoint q, ECDomainParameters params) {
        super(false, params);
        this.Q = q;
    }

    public ECPoint getQ() {
        return this.Q;
    }
}
