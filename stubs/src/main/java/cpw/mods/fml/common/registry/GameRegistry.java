// Stand-in for FML (Forge 1.7.10)'s GameRegistry: only what this mod calls.
package cpw.mods.fml.common.registry;

public class GameRegistry {
}
