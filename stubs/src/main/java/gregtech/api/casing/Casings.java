// Stand-in for GregTech 5's Casings: only what this mod calls.
package gregtech.api.casing;

import java.util.function.Supplier;

import net.minecraft.block.Block;

public enum Casings implements ICasing {
    /**
     * This stub defines no constants, so values() is empty, unlike GregTech's Casings, which lists
     * its casing blocks.
     */
    ;

    private final Supplier<Block> block;
    private final int meta;
    private final boolean tiered;

    Casings(Supplier<Block> block, int meta, boolean tiered) {
        this.block = block;
        this.meta = meta;
        this.tiered = tiered;
    }

    @Override
    public boolean isTiered() {
        return tiered;
    }

    @Override
    public Block getBlock() {
        return block.get();
    }

    @Override
    public int getBlockMeta() {
        return meta;
    }
}
