/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), not the real library. It is only the common
 * type of the kits that the app hands to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
