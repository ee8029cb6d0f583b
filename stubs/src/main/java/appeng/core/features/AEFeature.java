// Stand-in for AE2's AEFeature: only what this mod calls.
package appeng.core.features;

public enum AEFeature {
    Channels
}
