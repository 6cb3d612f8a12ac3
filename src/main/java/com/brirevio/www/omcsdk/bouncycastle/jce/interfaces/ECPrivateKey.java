/*
 * Joins the EC key contract with the JCA PrivateKey type and exposes the scalar d.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.interfaces;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface ECPrivateKey extends ECKey, PrivateKey {
    BigInteger getD();
}
