/*
 * Stand-in for Fabric (io.fabric.sdk.android), not the real library. Fabric.with keeps the kits it
 * is handed and starts nothing: no network, no background work. It may be called any number of
 * times in one process (once per Application.onCreate); each call replaces the kept kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits.clone();
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(kits);
        singleton = fabric;
        return fabric;
    }
}
