/*
 * Empty marker type that lets key and parameter objects be passed around as one common type.
 */
package com.brirevio.www.omcsdk.bouncycastle.crypto;

public interface CipherParameters {
}
