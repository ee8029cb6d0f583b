// Stand-in for FML (Forge 1.7.10)'s ReflectionHelper: only what this mod calls.
package cpw.mods.fml.relauncher;

public class ReflectionHelper {
}
