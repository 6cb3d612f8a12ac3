/*
 * Joins the EC key contract with the JCA PublicKey type and exposes the point Q.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.interfaces;

import org.bouncycastle.math.ec.ECPoint;

import java.security.PublicKey;

public interface ECPublicKey extends ECKey, PublicKey {
    ECPoint getQ();
}
