/*
 * Holds the version string of the network diagnostic tool.
 */
package com.brirevio.www.qiniu.netdiag;

/**
 * 版本号
 */
public interface Version {
    String VERSION = "0.1.1"; // 诊断工具版本号
}
