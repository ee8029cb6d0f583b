// Stand-in for AE2's SecurityCache: without a security terminal on the grid, every player may do everything.
package appeng.me.cache;

import net.minecraft.entity.player.EntityPlayer;

import appeng.api.config.SecurityPermissions;
import appeng.api.networking.security.ISecurityGrid;

public class SecurityCache implements ISecurityGrid {

    @Override
    public boolean hasPermission(EntityPlayer player, SecurityPermissions perm) {
        return true;
    }
}
