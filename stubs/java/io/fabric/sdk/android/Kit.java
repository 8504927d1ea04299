/** Stand-in for Fabric's Kit (not served by the registry): the base of the kits handed to Fabric.Builder. */
package io.fabric.sdk.android;

public abstract class Kit {
}
