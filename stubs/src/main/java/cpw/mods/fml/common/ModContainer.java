// Stand-in for FML (Forge 1.7.10)'s ModContainer: only what this mod calls.
package cpw.mods.fml.common;

public interface ModContainer {

    String getModId();

    /** The mod's instance; null for a mod that is only stood in for. */
    Object getMod();
}
