/*
 * Shared contract for EC keys: it exposes the curve parameter spec the key uses.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.interfaces;

import org.bouncycastle.jce.spec.ECParameterSpec;

public interface ECKey {
    ECParameterSpec getParameters();
}
