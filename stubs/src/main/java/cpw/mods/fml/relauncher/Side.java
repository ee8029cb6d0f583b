// Stand-in for FML (Forge 1.7.10)'s Side: only what this mod calls.
package cpw.mods.fml.relauncher;

public class Side {
}
