/*
 * Package-private contract for multiplying a curve point by the scalar k, with a PreCompInfo
 * object passed in alongside them.
 */
package com.brirevio.www.omcsdk.bouncycastle.math.ec;

import java.math.BigInteger;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.PreCompInfo;

interface ECMultiplier {
    ECPoint multiply(ECPoint point, BigInteger k, PreCompInfo preCompInfo);
}
