// Stand-in for FML (Forge 1.7.10)'s ByteBufUtils: only what this mod calls.
package cpw.mods.fml.common.network;

public class ByteBufUtils {
}
