// Stand-in for FML (Forge 1.7.10)'s FMLLoadCompleteEvent: only what this mod calls.
package cpw.mods.fml.common.event;

public class FMLLoadCompleteEvent {
}
