// Stand-in for GregTech 5's ChatComponentGhostCircuitSuffix: only what this mod calls.
package gregtech.crossmod.ae2;

import java.util.List;

import net.minecraft.util.ChatComponentText;

public class ChatComponentGhostCircuitSuffix extends ChatComponentText {

    public final List<Integer> circuitNumbers;

    public ChatComponentGhostCircuitSuffix(List<Integer> circuitNumbers) {
        super("");
        this.circuitNumbers = List.copyOf(circuitNumbers);
    }
}
