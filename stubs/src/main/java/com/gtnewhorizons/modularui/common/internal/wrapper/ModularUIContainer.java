// Stand-in for ModularUI 1's ModularUIContainer: only what this mod calls.
package com.gtnewhorizons.modularui.common.internal.wrapper;

import com.gtnewhorizons.modularui.api.screen.ModularUIContext;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

public class ModularUIContainer extends Container {

    private final ModularUIContext context;
    private final ModularWindow window;

    public ModularUIContainer(ModularUIContext context, ModularWindow window) {
        this.context = context;
        this.window = window;
    }

    public ModularUIContext getContext() {
        return context;
    }

    public ModularWindow getWindow() {
        return window;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return player == context.getPlayer() && !player.field_70128_L;
    }
}
