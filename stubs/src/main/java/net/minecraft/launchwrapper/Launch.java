// Stand-in for LaunchWrapper's Launch: only what this mod calls.
package net.minecraft.launchwrapper;

public class Launch {
}
