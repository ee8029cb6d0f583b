// Stand-in for Minecraft 1.7.10's AttributeModifier: only what this mod calls.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {

    private final double amount;
    private final int operation;
    private final String name;
    private final UUID id;

    /**
     * Minecraft rejects empty names and operations outside 0 to 2; this doesn't.
     */
    public AttributeModifier(UUID id, String name, double amount, int operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID func_111167_a() {
        return id;
    }

    public int func_111169_c() {
        return operation;
    }

    public double func_111164_d() {
        return amount;
    }
}
