// Stand-in for Minecraft 1.7.10's MovementInputFromOptions: the movement input the key bindings give (the sneak key only).
package net.minecraft.util;

import net.minecraft.client.settings.GameSettings;

public class MovementInputFromOptions extends MovementInput {

    private final GameSettings field_78903_e;

    public MovementInputFromOptions(GameSettings settings) {
        this.field_78903_e = settings;
    }

    @Override
    public void func_78898_a() {
        field_78899_d = field_78903_e.field_74311_E.func_151470_d();
    }
}
