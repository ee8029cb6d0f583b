// Stand-in for FML (Forge 1.7.10)'s FMLInitializationEvent: only what this mod calls.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
