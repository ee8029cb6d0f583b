// Stand-in for FML (Forge 1.7.10)'s SideOnly: only what this mod calls.
package cpw.mods.fml.relauncher;

public @interface SideOnly {
}
