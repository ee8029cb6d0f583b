// Stand-in for AE2's TileSecurity: the security station wireless terminals are bound to by its serial, and the
// permissions of its grid's players: all for its owner, for others those granted to them.
package appeng.tile.misc;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import appeng.api.AEApi;
import appeng.api.config.SecurityPermissions;
import appeng.api.features.ILocatable;
import appeng.core.features.registries.LocatableRegistry;
import appeng.tile.grid.AENetworkTile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The owner passes every check and other players' permissions are sets keyed by UUID, saved as
 * ordinal bitmasks; AE2 instead reads permissions from the biometric cards the station holds, and
 * announces the station to the locatable registry when its grid node is ready, not when it is
 * given a server world.
 */
public class TileSecurity extends AENetworkTile implements ILocatable {

    private static long difference;
    private long securityKey = System.currentTimeMillis() * 10 + difference++;
    private UUID owner;
    private final Map<UUID, EnumSet<SecurityPermissions>> playerPerms = new HashMap<>();

    // AE2 makes the player who places the station its owner.
    public void setOwner(EntityPlayer player) {
        this.owner = player.func_110124_au();
        func_70296_d();
    }

    public boolean hasPermission(EntityPlayer player, SecurityPermissions perm) {
        UUID id = player.func_110124_au();
        if (id.equals(owner)) return true;
        EnumSet<SecurityPermissions> granted = playerPerms.get(id);
        return granted != null && granted.contains(perm);
    }

    @Override
    public long getLocatableSerial() {
        return securityKey;
    }

    // A station in a server world can be found by the terminals bound to it.
    @Override
    public void func_145834_a(World world) {
        super.func_145834_a(world);
        if (world != null && !world.field_72995_K) {
            ((LocatableRegistry) AEApi.instance().registries().locatable()).register(this);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74772_a("securityKey", securityKey);
        if (owner != null) tag.func_74778_a("owner", owner.toString());
        NBTTagCompound perms = new NBTTagCompound();
        playerPerms.forEach((id, granted) -> {
            int bits = 0;
            for (SecurityPermissions perm : granted) bits |= 1 << perm.ordinal();
            perms.func_74768_a(id.toString(), bits);
        });
        tag.func_74782_a("perms", perms);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        if (tag.func_74764_b("securityKey")) securityKey = tag.func_74763_f("securityKey");
        owner = tag.func_74764_b("owner") ? UUID.fromString(tag.func_74779_i("owner")) : null;
        playerPerms.clear();
        NBTTagCompound perms = tag.func_74775_l("perms");
        for (String key : perms.func_150296_c()) {
            EnumSet<SecurityPermissions> granted = EnumSet.noneOf(SecurityPermissions.class);
            for (SecurityPermissions perm : SecurityPermissions.values()) {
                if ((perms.func_74762_e(key) & 1 << perm.ordinal()) != 0) granted.add(perm);
            }
            playerPerms.put(UUID.fromString(key), granted);
        }
    }
}
