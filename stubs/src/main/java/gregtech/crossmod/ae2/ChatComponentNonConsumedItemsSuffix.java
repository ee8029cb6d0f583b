// Stand-in for GregTech 5's ChatComponentNonConsumedItemsSuffix: only what this mod calls.
package gregtech.crossmod.ae2;

public class ChatComponentNonConsumedItemsSuffix {
}
