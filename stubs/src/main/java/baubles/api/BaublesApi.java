// Stand-in for the Baubles API's BaublesApi: only what this mod calls.
package baubles.api;

import baubles.common.lib.PlayerHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;

public final class BaublesApi {

    private BaublesApi() {}

    public static IInventory getBaubles(EntityPlayer player) {
        return PlayerHandler.getPlayerBaubles(player);
    }
}
