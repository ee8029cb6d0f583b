// Stand-in for StructureLib's StructureUtility: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.structure.adders.ITileAdder;

public class StructureUtility {

    private static final IStructureElement<Object> AIR = new IStructureElement<>() {

        @Override
        public boolean check(Object t, World world, int x, int y, int z) {
            return world.func_147437_c(x, y, z);
        }

        @Override
        public boolean spawnHint(Object t, World world, int x, int y, int z, ItemStack trigger) {
            // Spawns no hint particle and just returns true, unlike StructureLib, whose elements
            // mark the spot with a hint; the other spawnHint bodies here do likewise.
            return true;
        }

        @Override
        public boolean placeBlock(Object t, World world, int x, int y, int z, ItemStack trigger) {
            // Places nothing and returns false, unlike StructureLib's isAir, which sets the block
            // to air and returns true.
            return false;
        }
    };

    private static final IStructureElement<Object> NOT_AIR = new IStructureElement<>() {

        @Override
        public boolean check(Object t, World world, int x, int y, int z) {
            return !world.func_147437_c(x, y, z);
        }

        @Override
        public boolean spawnHint(Object t, World world, int x, int y, int z, ItemStack trigger) {
            return true;
        }

        @Override
        public boolean placeBlock(Object t, World world, int x, int y, int z, ItemStack trigger) {
            return false;
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> IStructureElement<T> isAir() {
        return (IStructureElement<T>) AIR;
    }

    @SuppressWarnings("unchecked")
    public static <T> IStructureElement<T> notAir() {
        return (IStructureElement<T>) NOT_AIR;
    }

    public static <T> IStructureElement<T> ofBlock(Block block, int meta) {
        return new IStructureElement<>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                return world.func_147439_a(x, y, z) == block && world.func_72805_g(x, y, z) == meta;
            }

            @Override
            public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                return true;
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                world.func_147449_b(x, y, z, block);
                world.func_72921_c(x, y, z, meta, 2);
                return true;
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                AutoPlaceEnvironment env) {
                return new BlocksToPlace(List.of(new ItemStack(Item.func_150898_a(block), 1, meta)));
            }

            /** The name key of the block it places: its item's for that meta, else the block's. */
            @Override
            public List<String> getDescription(T t) {
                Item item = Item.func_150898_a(block);
                return List.of((item == null ? block.func_149739_a() : new ItemStack(item, 1, meta).func_77977_a()) + ".name");
            }
        };
    }

    public static <T> IStructureElement<T> onElementPass(Consumer<T> onCheckPass, IStructureElement<T> element) {
        return new Delegate<>(element) {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                boolean passed = element.check(t, world, x, y, z);
                if (passed) onCheckPass.accept(t);
                return passed;
            }
        };
    }

    public static <T> IStructureElement<T> withDescription(List<String> description, IStructureElement<T> element) {
        List<String> keys = List.copyOf(description);
        return new Delegate<>(element) {

            @Override
            public List<String> getDescription(T t) {
                return keys;
            }
        };
    }

    public static <T> IStructureElement<T> ofTileAdder(ITileAdder<T> adder, Block hintBlock, int hintMeta) {
        return new IStructureElement<>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                TileEntity tile = world.func_147438_o(x, y, z);
                return tile != null && adder.apply(t, tile);
            }

            @Override
            public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                return true;
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                world.func_147449_b(x, y, z, hintBlock);
                world.func_72921_c(x, y, z, hintMeta, 2);
                return true;
            }
        };
    }

    public static <T, E> IStructureElement<T> ofSpecificTileAdder(BiPredicate<T, E> adder, Class<E> tileClass,
        Block hintBlock, int hintMeta) {
        return ofTileAdder((t, tile) -> tileClass.isInstance(tile) && adder.test(t, tileClass.cast(tile)), hintBlock,
            hintMeta);
    }

    public static String[][] transpose(String[][] shape) {
        int layers = shape.length;
        int rows = layers == 0 ? 0 : shape[0].length;
        String[][] transposed = new String[rows][layers];
        for (int layer = 0; layer < layers; layer++) {
            for (int row = 0; row < rows; row++) {
                transposed[row][layer] = shape[layer][row];
            }
        }
        return transposed;
    }

    private abstract static class Delegate<T> implements IStructureElement<T> {

        private final IStructureElement<T> element;

        Delegate(IStructureElement<T> element) {
            this.element = element;
        }

        @Override
        public boolean check(T t, World world, int x, int y, int z) {
            return element.check(t, world, x, y, z);
        }

        @Override
        public Collection<String> getChannels() {
            return element.getChannels();
        }

        @Override
        public List<String> getDescription(T t) {
            return element.getDescription(t);
        }

        @Override
        public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
            return element.spawnHint(t, world, x, y, z, trigger);
        }

        @Override
        public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
            return element.placeBlock(t, world, x, y, z, trigger);
        }

        @Override
        public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
            AutoPlaceEnvironment env) {
            return element.getBlocksToPlace(t, world, x, y, z, trigger, env);
        }
    }
}
