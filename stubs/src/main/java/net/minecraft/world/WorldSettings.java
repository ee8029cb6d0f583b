// Stand-in for Minecraft 1.7.10's WorldSettings: only what this mod calls.
package net.minecraft.world;

import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.world.storage.WorldInfo;

public final class WorldSettings {

    private final long field_77174_a;
    private final GameType field_77172_b;

    public WorldSettings(long seed, GameType type) {
        this.field_77174_a = seed;
        this.field_77172_b = type;
    }

    public WorldSettings(WorldInfo info) {
        this(info.func_76063_b(), info.func_76077_q());
    }

    public long func_77160_d() {
        return field_77174_a;
    }

    public GameType func_77162_e() {
        return field_77172_b;
    }

    public enum GameType {

        NOT_SET, SURVIVAL, CREATIVE, ADVENTURE;

        public void func_77147_a(PlayerCapabilities capabilities) {
            if (this == CREATIVE) {
                capabilities.field_75101_c = true;
                capabilities.field_75098_d = true;
                capabilities.field_75102_a = true;
            } else {
                capabilities.field_75101_c = false;
                capabilities.field_75098_d = false;
                capabilities.field_75102_a = false;
                capabilities.field_75100_b = false;
            }
            capabilities.field_75099_e = this != ADVENTURE;
        }
    }
}
