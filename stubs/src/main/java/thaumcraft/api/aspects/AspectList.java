// Stand-in for Thaumcraft's AspectList: only what this mod calls.
package thaumcraft.api.aspects;

public class AspectList {
}
