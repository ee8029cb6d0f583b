// Stand-in for TecTech's TecTech mod class: at its start it registers the Eye of Harmony.
package tectech;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;

import tectech.thing.metaTileEntity.multi.MTEEyeOfHarmony;

@Mod(modid = "tectech", name = "TecTech", version = "1.0", dependencies = "after:gregtech")
public class TecTech {

    public static final int EYE_OF_HARMONY = 15410;

    @Mod.EventHandler
    public void load(FMLInitializationEvent event) {
        new MTEEyeOfHarmony(EYE_OF_HARMONY, "multimachine.eyeofharmony", "Eye of Harmony");
    }
}
