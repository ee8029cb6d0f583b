// Stand-in for Minecraft 1.7.10's TileEntity: only what this mod calls.
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.world.World;

import org.apache.logging.log4j.LogManager;

/**
 * Only the furnace and chest ids are registered here, so a tag with any other id loads as null,
 * where Minecraft registers every block entity of the game.
 */
public class TileEntity {

    private static final Map<String, Class<? extends TileEntity>> field_145855_i = new HashMap<>();
    private static final Map<Class<? extends TileEntity>, String> field_145853_j = new HashMap<>();

    static {
        func_145826_a(TileEntityFurnace.class, "Furnace");
        func_145826_a(TileEntityChest.class, "Chest");
    }

    protected World field_145850_b;
    public int field_145851_c;
    public int field_145848_d;
    public int field_145849_e;
    protected boolean field_145846_f;
    public int field_145847_g = -1;
    public Block field_145854_h;

    public static void func_145826_a(Class<? extends TileEntity> type, String name) {
        if (field_145855_i.containsKey(name)) throw new IllegalArgumentException("Duplicate id: " + name);
        field_145855_i.put(name, type);
        field_145853_j.put(type, name);
    }

    public static TileEntity func_145827_c(NBTTagCompound tag) {
        Class<? extends TileEntity> type = field_145855_i.get(tag.func_74779_i("id"));
        if (type == null) return null;
        try {
            TileEntity tile = type.getDeclaredConstructor().newInstance();
            tile.func_145839_a(tag);
            return tile;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Forge: a tile that fails to read is left out.
            LogManager.getLogger().error("A TileEntity {}({}) has thrown an exception during loading, its state cannot be restored",
                tag.func_74779_i("id"), type.getName(), e);
            return null;
        }
    }

    public double func_145835_a(double x, double y, double z) {
        double dx = field_145851_c + 0.5D - x, dy = field_145848_d + 0.5D - y, dz = field_145849_e + 0.5D - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_145833_n() {
        return 4096.0D;
    }

    public World func_145831_w() {
        return field_145850_b;
    }

    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    public boolean func_145830_o() {
        return field_145850_b != null;
    }

    public void func_145839_a(NBTTagCompound tag) {
        field_145851_c = tag.func_74762_e("x");
        field_145848_d = tag.func_74762_e("y");
        field_145849_e = tag.func_74762_e("z");
    }

    public void func_145841_b(NBTTagCompound tag) {
        String id = field_145853_j.get(getClass());
        if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
        tag.func_74778_a("id", id);
        tag.func_74768_a("x", field_145851_c);
        tag.func_74768_a("y", field_145848_d);
        tag.func_74768_a("z", field_145849_e);
    }

    public void func_145845_h() {}

    public int func_145832_p() {
        if (field_145847_g == -1 && field_145850_b != null) {
            field_145847_g = field_145850_b.func_72805_g(field_145851_c, field_145848_d, field_145849_e);
        }
        return field_145847_g;
    }

    public Block func_145838_q() {
        if (field_145854_h == null && field_145850_b != null) {
            field_145854_h = field_145850_b.func_147439_a(field_145851_c, field_145848_d, field_145849_e);
        }
        return field_145854_h;
    }

    /**
     * Only rereads the metadata here; Minecraft's also marks the block's chunk as modified.
     */
    public void func_70296_d() {
        if (field_145850_b != null) field_145847_g = field_145850_b.func_72805_g(field_145851_c, field_145848_d, field_145849_e);
    }

    public Packet func_145844_m() {
        return null;
    }

    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity packet) {}

    public boolean func_145837_r() {
        return field_145846_f;
    }

    public void invalidate() {
        field_145846_f = true;
    }

    public void validate() {
        field_145846_f = false;
    }
}
