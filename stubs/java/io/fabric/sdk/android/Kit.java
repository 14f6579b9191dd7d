// Stand-in for Fabric's Kit base class (io.fabric.sdk.android), which no registry serves:
// the type of what Fabric.with takes, as SalusRT310Application passes it.
package io.fabric.sdk.android;

public abstract class Kit {
}
