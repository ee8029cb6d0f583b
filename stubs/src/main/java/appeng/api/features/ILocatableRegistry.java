// Stand-in for AE2's ILocatableRegistry: only what this mod calls.
package appeng.api.features;

public interface ILocatableRegistry {

    ILocatable getLocatableBy(long serial);
}
