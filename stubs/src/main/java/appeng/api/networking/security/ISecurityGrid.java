// Stand-in for AE2's ISecurityGrid: only what this mod calls.
package appeng.api.networking.security;

import net.minecraft.entity.player.EntityPlayer;

import appeng.api.config.SecurityPermissions;
import appeng.api.networking.IGridCache;

public interface ISecurityGrid extends IGridCache {

    boolean hasPermission(EntityPlayer player, SecurityPermissions perm);
}
