/*
 * Reads and edits the per-player upgrade levels kept in StellarIrisWorldSavedData. The argument
 * count picks the action: one lists, two must be reset, and four must be set with an upgrade id
 * and a level. Every path ends by listing the player's levels, so a change is echoed at once.
 * Before writing, set checks the catalog entry, the level's range and the required upgrades.
 */
package com.evrerio.gtnl.common.command;

import com.evrerio.gtnl.api.stellar.StellarIrisUpgradeCatalog;
import com.evrerio.gtnl.common.stellar.StellarIrisWorldSavedData;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;

/**
 * /stellar_iris <player> lists a player's Stellar Iris upgrades; "set <upgrade> <level>" changes
 * one, "reset" clears them all.
 */
public class CommandStellarIris extends CommandBase {

    @Override
    public String func_71517_b() {
        return "stellar_iris";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/stellar_iris <player> [set <upgrade> <level>|reset]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length != 1 && args.length != 2 && args.length != 4) throw new WrongUsageException(func_71518_a(sender));
        EntityPlayerMP player = func_82359_c(sender, args[0]);
        StellarIrisWorldSavedData data = StellarIrisWorldSavedData.get();
        // When the saved data is unavailable, the command fails with no_world before any change is
        // made.
        if (data == null) throw new CommandException("gtnl.command.no_world");
        UUID id = player.func_110124_au();
        if (args.length == 2) {
            if (!"reset".equals(args[1])) throw new WrongUsageException(func_71518_a(sender));
            data.reset(id);
        } else if (args.length == 4) {
            if (!"set".equals(args[1])) throw new WrongUsageException(func_71518_a(sender));
            StellarIrisUpgradeCatalog.Upgrade upgrade = StellarIrisUpgradeCatalog.get(args[2]);
            if (upgrade == null) throw new CommandException("gtnl.command.stellar_iris.unknown", args[2]);
            // positiveInt admits zero, so level 0 passes here and also skips the requirement check
            // below.
            int level = CommandArguments.positiveInt(args[3], func_71518_a(sender));
            if (level > upgrade.maxLevel()) {
                throw new CommandException("gtnl.command.stellar_iris.max_level", upgrade.id(), upgrade.maxLevel());
            }
            // Levels above zero need every required upgrade first.
            if (level > 0) {
                // Example: if the upgrade requires A and the player's level of A reads 0, any
                // level above zero fails with the requires message naming A.
                for (String required : upgrade.requires()) {
                    if (data.getLevel(id, required) <= 0) {
                        throw new CommandException("gtnl.command.stellar_iris.requires", upgrade.id(), required);
                    }
                }
            }
            // Stores the level under upgrade.id() rather than the typed text, the same id the
            // error messages use.
            data.setLevel(id, upgrade.id(), level);
        }
        Object2IntMap<String> levels = data.getLevels(id);
        // The header carries the number of entries, and one line follows for each entry in the
        // map's iteration order.
        sender.func_145747_a(new ChatComponentTranslation("gtnl.command.stellar_iris.header", player.func_70005_c_(), levels.size()));
        for (Object2IntMap.Entry<String> entry : levels.object2IntEntrySet()) {
            sender.func_145747_a(new ChatComponentTranslation("gtnl.command.stellar_iris.entry", entry.getKey(), entry.getIntValue()));
        }
    }
}
