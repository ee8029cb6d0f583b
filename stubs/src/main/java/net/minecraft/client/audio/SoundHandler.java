// Stand-in for Minecraft 1.7.10's SoundHandler: only what this mod calls.
package net.minecraft.client.audio;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Plays no sound: logs each one as the host's world logs the server's. */
public class SoundHandler {

    private static final Logger logger = LogManager.getLogger();

    public void func_147682_a(ISound sound) {
        if (sound == null) return;
        logger.info(String.format("[SOUND] %s at %.1f, %.1f, %.1f (volume %.2f, pitch %.2f)", sound.func_147650_b(),
            sound.func_147649_g(), sound.func_147654_h(), sound.func_147651_i(), sound.func_147653_e(), sound.func_147655_f()));
    }
}
