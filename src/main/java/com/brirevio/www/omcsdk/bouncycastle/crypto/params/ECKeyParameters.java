/*
 * Adds the curve domain parameters to the private/public flag, so each EC key carries the curve it
 * is used with.
 */
package com.brirevio.www.omcsdk.bouncycastle.crypto.params;

import org.bouncycastle.crypto.params.ECDomainParameters;

public class ECKeyParameters extends AsymmetricKeyParameter {
    ECDomainParameters params;

    protected ECKeyParameters(boolean privateKey, ECDomainParameters params) {
        super(privateKey);
        this.params = params;
    }

    public ECDomainParameters getParameters() {
        return this.params;
    }
}
