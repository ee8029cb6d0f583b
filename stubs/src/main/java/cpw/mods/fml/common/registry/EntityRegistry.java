// Stand-in for FML (Forge 1.7.10)'s EntityRegistry: only what this mod calls.
package cpw.mods.fml.common.registry;

public class EntityRegistry {
}
