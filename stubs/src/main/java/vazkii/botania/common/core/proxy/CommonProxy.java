// Stand-in for Botania's CommonProxy: only what this mod calls.
package vazkii.botania.common.core.proxy;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.ItemInWorldManager;

public class CommonProxy {

    /**
     * Adds {@code reach} (a negative one takes it off) to the player's: a server player's Forge block reach, and, as the
     * client proxy does on the game client (the host is one), the controller's when it is the client's player.
     */
    public void setExtraReach(EntityLivingBase entity, float reach) {
        if (entity instanceof EntityPlayerMP player) {
            ItemInWorldManager manager = player.field_71134_c;
            manager.setBlockReachDistance(manager.getBlockReachDistance() + reach);
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (entity == mc.field_71439_g && mc.field_71442_b != null) mc.field_71442_b.extraReach += reach;
    }
}
