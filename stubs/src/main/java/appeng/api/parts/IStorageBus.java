// Stand-in for AE2's IStorageBus: only what this mod calls.
package appeng.api.parts;

public interface IStorageBus {
}
