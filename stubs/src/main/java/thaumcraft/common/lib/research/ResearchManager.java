// Stand-in for Thaumcraft's ResearchManager: only what this mod calls.
package thaumcraft.common.lib.research;

public class ResearchManager {
}
