// Stand-in for Thaumcraft's IAspectContainer: only what this mod calls.
package thaumcraft.api.aspects;

public class IAspectContainer {
}
