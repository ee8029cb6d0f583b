// Stand-in for FML (Forge 1.7.10)'s Loader: only what this mod calls.
package cpw.mods.fml.common;

public class Loader {
}
