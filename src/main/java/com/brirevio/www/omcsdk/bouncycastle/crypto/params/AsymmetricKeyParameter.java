/*
 * Base key holder that records only whether the key is private; the flag is set once in the
 * constructor and read through isPrivate.
 */
package com.brirevio.www.omcsdk.bouncycastle.crypto.params;

import com.brirevio.www.omcsdk.bouncycastle.crypto.CipherParameters;

public class AsymmetricKeyParameter implements CipherParameters {
    boolean privateKey;

    public AsymmetricKeyParameter(boolean privateKey) {
        this.privateKey = privateKey;
    }

    public boolean isPrivate() {
        return this.privateKey;
    }
}
