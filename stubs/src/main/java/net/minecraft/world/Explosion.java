// Stand-in for Minecraft 1.7.10's Explosion: only what this mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;

public class Explosion {

    private final World field_77287_j;
    public double field_77284_b;
    public double field_77285_c;
    public double field_77282_d;
    public Entity field_77283_e;
    public float field_77280_f;
    public List<ChunkPosition> field_77281_g = new ArrayList<>();

    public Explosion(World world, Entity exploder, double x, double y, double z, float size) {
        this.field_77287_j = world;
        this.field_77283_e = exploder;
        this.field_77280_f = size;
        this.field_77284_b = x;
        this.field_77285_c = y;
        this.field_77282_d = z;
    }

    /**
     * Unlike the real ray-cast with random strength and block resistance, this marks every non-air
     * block of non-negative hardness within the radius and harms or pushes no entities.
     */
    public void doExplosionA() {
        int radius = (int) Math.ceil(field_77280_f);
        int cx = (int) Math.floor(field_77284_b), cy = (int) Math.floor(field_77285_c), cz = (int) Math.floor(field_77282_d);
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int y = cy - radius; y <= cy + radius; y++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    double dx = x + 0.5D - field_77284_b, dy = y + 0.5D - field_77285_c, dz = z + 0.5D - field_77282_d;
                    if (dx * dx + dy * dy + dz * dz > field_77280_f * field_77280_f) continue;
                    Block block = field_77287_j.func_147439_a(x, y, z);
                    if (!block.isAir(field_77287_j, x, y, z) && block.func_149712_f(field_77287_j, x, y, z) >= 0.0F) {
                        field_77281_g.add(new ChunkPosition(x, y, z));
                    }
                }
            }
        }
    }
}
