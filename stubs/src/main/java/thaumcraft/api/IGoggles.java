// Stand-in for Thaumcraft's IGoggles: only what this mod calls.
package thaumcraft.api;

public interface IGoggles {
}
