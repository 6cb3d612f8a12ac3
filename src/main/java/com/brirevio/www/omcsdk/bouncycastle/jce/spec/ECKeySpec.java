/*
 * Base key specification that holds only the curve parameter spec; subclasses such as
 * ECPublicKeySpec reach its protected constructor to store that shared spec.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.spec;

import java.security.spec.KeySpec;
import org.bouncycastle.jce.spec.ECParameterSpec;

public class ECKeySpec implements KeySpec {
    private ECParameterSpec spec;

    protected ECKeySpec(ECParameterSpec spec) {
        this.spec = spec;
    }

    public ECParameterSpec getParams() {
        return this.spec;
    }
}
