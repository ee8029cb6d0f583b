// Stand-in for FML (Forge 1.7.10)'s GameRegistry: only what this mod calls.
package cpw.mods.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;

public class GameRegistry {

    /**
     * Ids here count up from fixed starts and are never reused or saved. FML instead gives each
     * block or item a free id from its own id map, which it saves with the world.
     */
    private static int nextBlockId = 512;
    private static int nextItemId = 4096;

    public static class UniqueIdentifier {

        public final String modId;
        public final String name;

        public UniqueIdentifier(String modId, String name) {
            this.modId = modId;
            this.name = name;
        }
    }

    /** Registers under "activemod:name" with the next free item id. */
    public static synchronized Item registerItem(Item item, String name) {
        String key = qualified(name);
        if (Item.field_150901_e.func_82594_a(key) != null) {
            throw new IllegalArgumentException("The name " + key + " has been registered twice");
        }
        Item.field_150901_e.func_148756_a(nextItemId++, key, item);
        return item;
    }

    public static Block registerBlock(Block block, String name) {
        return registerBlock(block, ItemBlock.class, name);
    }

    /** Registers the block and, when a class is given, its item form under the same name and id. */
    public static synchronized Block registerBlock(Block block, Class<? extends ItemBlock> itemclass, String name) {
        String key = qualified(name);
        if (Block.field_149771_c.func_82594_a(key) != null) {
            throw new IllegalArgumentException("The name " + key + " has been registered twice");
        }
        ItemBlock item = null;
        if (itemclass != null) {
            try {
                item = itemclass.getConstructor(Block.class).newInstance(block);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create the item form " + itemclass.getName() + " of " + key, e);
            }
        }
        int id = nextBlockId++;
        Block.field_149771_c.func_148756_a(id, key, block);
        if (item != null) Item.field_150901_e.func_148756_a(id, key, item);
        return block;
    }

    public static void registerTileEntity(Class<? extends TileEntity> tileEntityClass, String id) {
        TileEntity.func_145826_a(tileEntityClass, id);
    }

    /** The item registered as "modId:name", or null. */
    public static Item findItem(String modId, String name) {
        return (Item) Item.field_150901_e.func_82594_a(modId + ":" + name);
    }

    public static UniqueIdentifier findUniqueIdentifierFor(Block block) {
        Object name = Block.field_149771_c.func_148750_c(block);
        if (name == null) return null;
        String key = name.toString();
        int colon = key.indexOf(':');
        return colon < 0 ? new UniqueIdentifier("minecraft", key)
            : new UniqueIdentifier(key.substring(0, colon), key.substring(colon + 1));
    }

    private static String qualified(String name) {
        if (name.indexOf(':') >= 0) return name;
        ModContainer active = Loader.instance().activeModContainer();
        return (active == null ? "minecraft" : active.getModId()) + ":" + name;
    }
}
