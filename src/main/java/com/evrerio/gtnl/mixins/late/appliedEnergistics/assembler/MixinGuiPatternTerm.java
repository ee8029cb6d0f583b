/*
 * Adds an upload button to AE2's pattern terminal screen. After the screen's func_73866_w_
 * finishes building its buttons, the button is created and added to the button list. At the head
 * of func_146284_a, a press of that button sends a PktPatternTermUploadPattern to the server and
 * cancels the screen's own handling. The field gtnl$upload links the two hooks, so a rebuild
 * replaces the instance that later clicks are compared against.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.assembler;

import appeng.client.gui.AEBaseGui;
import appeng.client.gui.implementations.GuiPatternTerm;
import appeng.client.gui.widgets.GuiAeButton;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.PktPatternTermUploadPattern;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.inventory.Container;
import net.minecraft.util.StatCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiPatternTerm.class, remap = false)
public abstract class MixinGuiPatternTerm extends AEBaseGui {

    @Unique
    private GuiAeButton gtnl$upload;

    /**
     * Exists only so the mixin can extend AEBaseGui; Mixin never constructs the class itself.
     */
    private MixinGuiPatternTerm(Container container) {
        super(container);
    }

    /** The upload button sits right of the encoded pattern slot. */
    @Inject(method = "func_73866_w_", at = @At("RETURN"))
    private void gtnl$addUpload(CallbackInfo ci) {
        // Placed at field_147003_i + 166 and field_147009_r + field_147000_g - 121, sized 16 by
        // 16. A new button is made every time the hook runs.
        gtnl$upload = new GuiAeButton(0, field_147003_i + 166, field_147009_r + field_147000_g - 121, 16, 16, "\u2191",
            StatCollector.func_74838_a("gtnl.gui.pattern_term.upload"));
        field_146292_n.add(gtnl$upload);
    }

    /** Sends the encoded pattern (encoding the grid first when the slot is empty) to an Assembler Matrix of the network. */
    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true)
    private void gtnl$upload(GuiButton btn, CallbackInfo ci) {
        // The comparison is by reference, so only the current upload instance matches. Every other
        // button falls through to the terminal's own handler.
        if (btn != gtnl$upload || gtnl$upload == null) return;
        // The packet carries no data; the server works out the pattern itself.
        ScienceNotLeisure.network.sendToServer(new PktPatternTermUploadPattern());
        ci.cancel();
    }
}
