// Stand-in for FML (Forge 1.7.10)'s Optional: only what this mod calls.
package cpw.mods.fml.common;

public @interface Optional {
}
