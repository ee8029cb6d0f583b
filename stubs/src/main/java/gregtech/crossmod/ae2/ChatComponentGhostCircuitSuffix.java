// Stand-in for GregTech 5's ChatComponentGhostCircuitSuffix: only what this mod calls.
package gregtech.crossmod.ae2;

public class ChatComponentGhostCircuitSuffix {
}
