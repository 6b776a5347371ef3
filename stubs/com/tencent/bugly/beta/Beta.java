// Stands in for Bugly's upgrade and hot-fix (Tinker) part: no upgrade server or Tinker runtime can be had here, so a
// check finds no newer version and installing Tinker loads nothing; both are counted.
package com.tencent.bugly.beta;

public final class Beta {
    public static volatile int upgradeChecks;
    public static volatile boolean tinkerInstalled;

    private Beta() {
    }

    public static void installTinker() {
        tinkerInstalled = true;
    }

    /**
     * Only counts; real Bugly asks its upgrade server.
     */
    public static void checkUpgrade() {
        upgradeChecks++;
    }
}
