/*
 * Adds a quantum crafting toggle to AE2's craft amount screen and keeps the client config and the
 * server in step. When the screen's buttons are built, the toggle is created hidden with the state
 * saved in QuantumCraftingClientConfig, and that state is sent to the server. A press flips the
 * state, saves it, sends it again and cancels AE2's handling. gtnl$setQuantumAvailable, from
 * IQuantumCraftAmountGui, is the only shown code that makes the toggle visible.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.implementations.GuiCraftAmount;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.quantum.QuantumCraftingModeButton;
import com.evrerio.gtnl.common.crafting.quantum.ae2.IQuantumCraftAmountGui;
import com.evrerio.gtnl.common.packet.QuantumCraftingModePacket;
import com.evrerio.gtnl.config.QuantumCraftingClientConfig;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.inventory.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiCraftAmount.class, remap = false)
public abstract class MixinGuiCraftAmount extends AEBaseGui implements IQuantumCraftAmountGui {

    @Unique
    private QuantumCraftingModeButton gtnl$quantumMode;

    /**
     * Exists only so the mixin can extend AEBaseGui.
     */
    private MixinGuiCraftAmount(Container container) {
        super(container);
    }

    /**
     * The mode toggle sits right of the screen, hidden until the server reports a quantum CPU; the
     * client's preference is sent so the server can answer.
     */
    @Inject(method = "func_73866_w_", at = @At("RETURN"))
    private void gtnl$addQuantumMode(CallbackInfo ci) {
        // Placed 2 pixels past field_147003_i + field_146999_f and 8 pixels below field_147009_r.
        // A new button replaces the old one on every rebuild.
        gtnl$quantumMode = new QuantumCraftingModeButton(field_147003_i + field_146999_f + 2, field_147009_r + 8);
        gtnl$quantumMode.setState(QuantumCraftingClientConfig.isQuantumCraftingMode());
        gtnl$quantumMode.field_146125_m = false;
        field_146292_n.add(gtnl$quantumMode);
        ScienceNotLeisure.network.sendToServer(new QuantumCraftingModePacket(gtnl$quantumMode.getState()));
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true)
    private void gtnl$toggleQuantumMode(GuiButton btn, CallbackInfo ci) {
        // Other buttons go on to AE2's handler. A click before the screen is built cannot match,
        // because the field is still null.
        if (btn != gtnl$quantumMode || gtnl$quantumMode == null) return;
        gtnl$quantumMode.setState(!gtnl$quantumMode.getState());
        QuantumCraftingClientConfig.setQuantumCraftingMode(gtnl$quantumMode.getState());
        ScienceNotLeisure.network.sendToServer(new QuantumCraftingModePacket(gtnl$quantumMode.getState()));
        ci.cancel();
    }

    @Override
    public void gtnl$setQuantumAvailable(boolean available) {
        // A call before the button exists is ignored, and the value is not stored for later, so
        // visibility depends on the report arriving after the screen is built.
        if (gtnl$quantumMode != null) gtnl$quantumMode.field_146125_m = available;
    }
}
