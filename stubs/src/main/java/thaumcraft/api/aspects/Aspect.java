// Stand-in for Thaumcraft's Aspect: only what this mod calls.
package thaumcraft.api.aspects;

public class Aspect {
}
