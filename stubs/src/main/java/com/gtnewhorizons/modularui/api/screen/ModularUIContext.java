// Stand-in for ModularUI 1's ModularUIContext: only what this mod calls.
package com.gtnewhorizons.modularui.api.screen;

import net.minecraft.entity.player.EntityPlayer;

public class ModularUIContext {

    private final UIBuildContext buildContext;
    private final Runnable onWidgetUpdate;

    public ModularUIContext(UIBuildContext buildContext, Runnable onWidgetUpdate) {
        this.buildContext = buildContext;
        this.onWidgetUpdate = onWidgetUpdate;
    }

    public EntityPlayer getPlayer() {
        return buildContext.getPlayer();
    }

    public void sendWidgetUpdate() {
        if (onWidgetUpdate != null) onWidgetUpdate.run();
    }
}
