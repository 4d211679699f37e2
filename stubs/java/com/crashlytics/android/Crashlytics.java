/*
 * Stand-in for Crashlytics (com.crashlytics.android), not the real library. An empty kit: it
 * reports no crashes and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
