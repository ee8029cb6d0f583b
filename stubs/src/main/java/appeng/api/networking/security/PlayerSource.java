// Stand-in for AE2's PlayerSource: an action asked for by a player through a host.
package appeng.api.networking.security;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerSource extends BaseActionSource {

    public final EntityPlayer player;
    public final IActionHost via;

    public PlayerSource(EntityPlayer player, IActionHost via) {
        this.player = player;
        this.via = via;
    }
}
