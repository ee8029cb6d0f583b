package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

/**
 * Identity of something the planner counts, without an amount. Equal keys stand for the same
 * resource; keys sharing a primary key are fuzzy variants of each other.
 */
public abstract class AEKey {

    protected AEKey() {}

    public abstract AEKeyType getType();

    /** Groups the variants of one resource, e.g. every damage value of a damageable item. */
    public abstract Object getPrimaryKey();

    public abstract int getFuzzySearchValue();

    public abstract int getFuzzySearchMaxValue();

    public abstract Object toTag();
}
