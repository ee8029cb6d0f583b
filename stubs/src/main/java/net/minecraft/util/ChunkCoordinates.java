// Stand-in for Minecraft 1.7.10's ChunkCoordinates: only what this mod calls.
package net.minecraft.util;

public class ChunkCoordinates {

    public int field_71574_a;
    public int field_71572_b;
    public int field_71573_c;

    public ChunkCoordinates() {}

    public ChunkCoordinates(int x, int y, int z) {
        this.field_71574_a = x;
        this.field_71572_b = y;
        this.field_71573_c = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkCoordinates c && c.field_71574_a == field_71574_a && c.field_71572_b == field_71572_b
            && c.field_71573_c == field_71573_c;
    }

    @Override
    public int hashCode() {
        return field_71574_a + field_71573_c << 8 + field_71572_b << 16;
    }

    @Override
    public String toString() {
        return "Pos{x=" + field_71574_a + ", y=" + field_71572_b + ", z=" + field_71573_c + '}';
    }
}
