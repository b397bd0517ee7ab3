// Stand-in for Fabric's kit base class (io.fabric.sdk.android), which no registry here serves.
package io.fabric.sdk.android;

/**
 * Has no members, unlike Fabric's own Kit, whose subclasses must supply an identifier and a
 * version.
 */
public abstract class Kit {
}
