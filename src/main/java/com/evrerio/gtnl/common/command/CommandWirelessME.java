/*
 * Administrative front end to the wireless ME channel state. The first argument picks connect,
 * disconnect or clear, and each action checks its own argument count. The position arguments share
 * one parser, address, which reads a dimension, three coordinates and an optional side. Connect
 * and disconnect go through the debug calls of WirelessOperations, and clear goes through
 * WirelessChannelManager.clear. Each action reports a count or a confirmation under the LANG
 * prefix, and any malformed argument answers with the usage.
 */
package com.evrerio.gtnl.common.command;

import appeng.api.exceptions.FailedConnection;

import com.evrerio.gtnl.common.wireless.WirelessChannelManager;
import com.evrerio.gtnl.common.wireless.WirelessFrequency;
import com.evrerio.gtnl.common.wireless.WirelessOperations;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * /gtnl_wireless_me connect <frequency> <dim> <x> <y> <z> [side] links a target without any
 * permission check; disconnect <dim> <x> <y> <z> [side] removes the entrances at a target; clear
 * forgets all wireless state.
 */
public class CommandWirelessME extends CommandBase {

    /**
     * Prefix of every translation key this command sends; each action appends its result name.
     */
    private static final String LANG = "gtnl.command.wireless_me.";

    @Override
    public String func_71517_b() {
        return "gtnl_wireless_me";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/gtnl_wireless_me <connect <frequency> | disconnect> <dim> <x> <y> <z> [side] | clear";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length < 1) throw new WrongUsageException(func_71518_a(sender));
        // Action names are matched case-insensitively with the ROOT locale, so "CONNECT" works in
        // any locale.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "connect" -> {
                // Takes six or seven arguments: the action, the frequency UUID, dim, x, y, z and
                // an optional side.
                if (args.length != 6 && args.length != 7) throw new WrongUsageException(func_71518_a(sender));
                WirelessFrequency frequency = WirelessFrequency.of(uuid(sender, args[1]));
                WirelessChannelManager.Address target = address(sender, args, 2);
                try {
                    int channels = WirelessOperations.debugConnect(frequency, target);
                    sender.func_145747_a(new ChatComponentTranslation(LANG + "connected", channels));
                } catch (FailedConnection | IllegalArgumentException | IllegalStateException failure) {
                    sender.func_145747_a(new ChatComponentTranslation(LANG + "failed", failure.getMessage()));
                }
            }
            case "disconnect" -> {
                // Takes five or six arguments: the action, dim, x, y, z and an optional side.
                if (args.length != 5 && args.length != 6) throw new WrongUsageException(func_71518_a(sender));
                WirelessChannelManager.Address target = address(sender, args, 1);
                int removed = 0;
                // Loops over a copy, so any change debugDisconnect makes to the manager's
                // collection does not affect the loop.
                for (WirelessChannelManager.Entrance entrance : List.copyOf(WirelessChannelManager.entrances())) {
                    // An entrance counts only when its target equals the address and
                    // debugDisconnect returns true for it.
                    if (entrance.target()
                        .equals(target) && WirelessOperations.debugDisconnect(entrance)) removed++;
                }
                sender.func_145747_a(new ChatComponentTranslation(LANG + "disconnected", removed));
            }
            case "clear" -> {
                if (args.length != 1) throw new WrongUsageException(func_71518_a(sender));
                WirelessChannelManager.clear();
                sender.func_145747_a(new ChatComponentTranslation(LANG + "cleared"));
            }
            default -> throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /**
     * A frequency must be written in standard UUID form; anything else becomes the usage error.
     */
    private UUID uuid(ICommandSender sender, String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException invalid) {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /** dim x y z, then an optional side name (UNKNOWN when left out). */
    private WirelessChannelManager.Address address(ICommandSender sender, String[] args, int start) {
        // The side is read only when an argument exists past z. A name that is not a
        // ForgeDirection constant makes valueOf throw IllegalArgumentException.
        try {
            ForgeDirection side = args.length > start + 4
                ? ForgeDirection.valueOf(args[start + 4].toUpperCase(Locale.ROOT))
                : ForgeDirection.UNKNOWN;
            return new WirelessChannelManager.Address(
                Integer.parseInt(args[start]),
                Integer.parseInt(args[start + 1]),
                Integer.parseInt(args[start + 2]),
                Integer.parseInt(args[start + 3]),
                side);
        } catch (IllegalArgumentException invalid) {
            // NumberFormatException is an IllegalArgumentException, so this one catch covers bad
            // numbers and bad side names alike.
            throw new WrongUsageException(func_71518_a(sender));
        }
    }
}
