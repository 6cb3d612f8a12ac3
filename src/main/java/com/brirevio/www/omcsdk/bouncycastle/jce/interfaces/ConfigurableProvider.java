/*
 * Lets a provider take named settings through setParameter; the two constants are ready-made names
 * to pass as its first argument.
 */
package com.brirevio.www.omcsdk.bouncycastle.jce.interfaces;

public interface ConfigurableProvider {
    public static final String EC_IMPLICITLY_CA = "ecImplicitlyCa";
    public static final String THREAD_LOCAL_EC_IMPLICITLY_CA = "threadLocalEcImplicitlyCa";

    void setParameter(String name, Object value);
}
