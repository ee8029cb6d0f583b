// Stand-in for Minecraft 1.7.10's ChunkPosition: only what this mod calls.
package net.minecraft.world;

public class ChunkPosition {

    public final int field_151329_a;
    public final int field_151327_b;
    public final int field_151328_c;

    public ChunkPosition(int x, int y, int z) {
        this.field_151329_a = x;
        this.field_151327_b = y;
        this.field_151328_c = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPosition p && p.field_151329_a == field_151329_a && p.field_151327_b == field_151327_b
            && p.field_151328_c == field_151328_c;
    }

    @Override
    public int hashCode() {
        return field_151329_a * 8976890 + field_151327_b * 981131 + field_151328_c;
    }
}
