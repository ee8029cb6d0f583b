// Stand-in for Minecraft 1.7.10's MaterialLiquid: only what this mod calls.
package net.minecraft.block.material;

public class MaterialLiquid extends Material {

    public MaterialLiquid() {
        super(false, false, true);
    }

    @Override
    public boolean func_76224_d() {
        return true;
    }
}
