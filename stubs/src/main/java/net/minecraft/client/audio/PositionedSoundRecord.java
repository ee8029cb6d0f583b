// Stand-in for Minecraft 1.7.10's PositionedSoundRecord: only what this mod calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/**
 * Only the game's non-attenuated factory exists in this stub.
 */
public class PositionedSoundRecord extends PositionedSound {

    private PositionedSoundRecord(ResourceLocation location, float volume, float pitch) {
        super(location);
        this.field_147662_b = volume;
        this.field_147663_c = pitch;
        this.field_147666_i = ISound.AttenuationType.NONE;
    }

    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        return new PositionedSoundRecord(location, 0.25F, pitch);
    }
}
