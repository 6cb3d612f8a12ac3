/*
 * Accepts a string that names the format in which points should be written.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.interfaces;

public interface ECPointEncoder {
    void setPointFormat(String style);
}
