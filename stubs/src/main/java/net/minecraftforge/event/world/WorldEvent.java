// Stand-in for Forge 1.7.10's WorldEvent: only what this mod calls.
package net.minecraftforge.event.world;

import net.minecraft.world.World;

import cpw.mods.fml.common.eventhandler.Event;

public class WorldEvent extends Event {

    public final World world;

    public WorldEvent(World world) {
        this.world = world;
    }

    public static class Load extends WorldEvent {

        public Load(World world) {
            super(world);
        }
    }

    public static class Unload extends WorldEvent {

        public Unload(World world) {
            super(world);
        }
    }
}
