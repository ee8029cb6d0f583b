// Stand-in for AE2's ILocatable: only what this mod calls.
package appeng.api.features;

public class ILocatable {
}
