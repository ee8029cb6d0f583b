// Stand-in for GregTech 5's GTStructureUtility: only what this mod calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.structure.IStructureElement;

import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;

public class GTStructureUtility {

    public static <T extends MTEMultiBlockBase> HatchElementBuilder<T> buildHatchAdder(Class<T> type) {
        return new HatchElementBuilder<>();
    }

    public static final class HatchElementBuilder<T extends MTEMultiBlockBase> {

        private final List<IHatchElement<? super T>> elements = new ArrayList<>();
        /**
         * casingIndex and hint are stored here but never read; in GregTech the casing index sets
         * the texture of an added hatch, and the hint picks the hologram hint block.
         */
        private int casingIndex = -1;
        private int hint;

        @SafeVarargs
        public final HatchElementBuilder<T> atLeast(IHatchElement<? super T>... elements) {
            this.elements.addAll(Arrays.asList(elements));
            return this;
        }

        public HatchElementBuilder<T> casingIndex(int casingIndex) {
            this.casingIndex = casingIndex;
            return this;
        }

        public HatchElementBuilder<T> hint(int hint) {
            this.hint = hint;
            return this;
        }

        @SafeVarargs
        public final IStructureElement<T> buildAndChain(IStructureElement<T>... fallbacks) {
            List<IHatchElement<? super T>> accepted = List.copyOf(elements);
            List<IStructureElement<T>> chain = List.of(fallbacks);
            return new IStructureElement<>() {

                @Override
                public boolean check(T t, World world, int x, int y, int z) {
                    TileEntity tile = world.func_147438_o(x, y, z);
                    if (tile instanceof IGregTechTileEntity gt && gt.getMetaTileEntity() != null) {
                        for (IHatchElement<? super T> element : accepted) {
                            if (element.tryAdd(t, gt.getMetaTileEntity())) return true;
                        }
                    }
                    for (IStructureElement<T> fallback : chain) {
                        if (fallback.check(t, world, x, y, z)) return true;
                    }
                    return false;
                }

                @Override
                public List<String> getDescription(T t) {
                    List<String> keys = new ArrayList<>();
                    for (IHatchElement<? super T> element : accepted) keys.addAll(element.getDescriptionLangKeys());
                    for (IStructureElement<T> fallback : chain) keys.addAll(fallback.getDescription(t));
                    return keys;
                }

                @Override
                public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                    return chain.isEmpty() || chain.get(0).spawnHint(t, world, x, y, z, trigger);
                }

                @Override
                public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                    return !chain.isEmpty() && chain.get(0).placeBlock(t, world, x, y, z, trigger);
                }

                @Override
                public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                    com.gtnewhorizon.structurelib.structure.AutoPlaceEnvironment env) {
                    return chain.isEmpty() ? null : chain.get(0).getBlocksToPlace(t, world, x, y, z, trigger, env);
                }
            };
        }
    }
}
