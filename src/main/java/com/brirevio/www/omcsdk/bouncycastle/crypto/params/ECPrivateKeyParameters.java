/*
 * Private EC key: it always passes true as the private flag and stores the secret scalar d next to
 * the curve parameters.
 */
package com.brirevio.www.omcsdk.bouncycastle.crypto.params;

import java.math.BigInteger;
import org.bouncycastle.crypto.params.ECDomainParameters;

public class ECPrivateKeyParameters extends ECKeyParameters {
    BigInteger d;

    public ECPrivateKeyParameters(BigInteger d, ECDomainParameters params) {
        super(true, params);
        this.d = d;
    }

    public BigInteger getD() {
        return this.d;
    }
}
