package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

/** The kind of a key (items, fluids, ...) with the unit sizes of its stack type. */
public final class AEKeyType {

    private final String id;
    private final int amountPerUnit;
    private final int amountPerByte;

    public AEKeyType(String id, int amountPerUnit, int amountPerByte, boolean itemType) {
        this.id = id;
        this.amountPerUnit = amountPerUnit;
        this.amountPerByte = amountPerByte;
    }

    public String getId() {
        return id;
    }

    public int getAmountPerUnit() {
        return amountPerUnit;
    }

    public int getAmountPerByte() {
        return amountPerByte;
    }

    @Override
    public String toString() {
        return id;
    }
}
