// Stand-in for Minecraft 1.7.10's WorldInfo: only what this mod calls.
package net.minecraft.world.storage;

import net.minecraft.world.WorldSettings;

/**
 * Only the seed, game type and name are taken from the settings here; Minecraft's WorldInfo also
 * copies the rest, such as hardcore mode and terrain type.
 */
public class WorldInfo {

    private final long field_76100_a;
    private final WorldSettings.GameType field_76113_q;
    private final String field_76106_k;
    private int field_76099_c;
    private int field_76096_d;
    private int field_76097_e;
    private long field_82575_g;
    private boolean field_76104_o;

    public WorldInfo(WorldSettings settings, String name) {
        this.field_76100_a = settings.func_77160_d();
        this.field_76113_q = settings.func_77162_e();
        this.field_76106_k = name;
    }

    public long func_76063_b() {
        return field_76100_a;
    }

    public WorldSettings.GameType func_76077_q() {
        return field_76113_q;
    }

    public String func_76065_j() {
        return field_76106_k;
    }

    public int func_76079_c() {
        return field_76099_c;
    }

    public int func_76075_d() {
        return field_76096_d;
    }

    public int func_76074_e() {
        return field_76097_e;
    }

    public void func_76081_a(int x, int y, int z) {
        this.field_76099_c = x;
        this.field_76096_d = y;
        this.field_76097_e = z;
    }

    public long func_82573_f() {
        return field_82575_g;
    }

    public void func_82572_b(long time) {
        this.field_82575_g = time;
    }

    public boolean func_76061_m() {
        return field_76104_o;
    }

    public void func_76069_a(boolean thundering) {
        this.field_76104_o = thundering;
    }
}
