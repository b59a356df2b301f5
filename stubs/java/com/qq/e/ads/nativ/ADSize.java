/*
 * Stand-in for the Tencent GDT ad SDK's ad size (com.qq.e.ads.nativ.ADSize), which no public
 * registry serves. Only the members the app uses are here.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    /** Width of the whole container. */
    public static final int FULL_WIDTH = -1;
    /** Height that follows the ad's content. */
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
