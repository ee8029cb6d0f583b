// Stand-in for Thaumcraft's IRevealer: only what this mod calls.
package thaumcraft.api.nodes;

public interface IRevealer {
}
