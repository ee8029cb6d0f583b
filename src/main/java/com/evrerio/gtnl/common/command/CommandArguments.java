package com.evrerio.gtnl.common.command;

import java.math.BigInteger;

import net.minecraft.command.WrongUsageException;

/**
 * Argument parsing shared by the mod's commands; a bad value answers with the command's usage.
 */
final class CommandArguments {

    private CommandArguments() {}

    static BigInteger bigInteger(String value, String usage) {
        try {
            return new BigInteger(value);
        } catch (NumberFormatException e) {
            throw new WrongUsageException(usage);
        }
    }

    static int positiveInt(String value, String usage) {
        try {
            int parsed = Integer.parseInt(value);
            if (parsed >= 0) return parsed;
        } catch (NumberFormatException ignored) {}
        throw new WrongUsageException(usage);
    }
}
