/*
 * Stand-in for the Tencent GDT ad SDK's ad description (com.qq.e.comm.pi.AdData), which no public
 * registry serves. Only the members the app uses are here.
 */
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
