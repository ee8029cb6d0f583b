/*
 * Adds a cycle ring view to the AE2 crafting tree GUI by passing GUI events to one
 * CraftingTreeCycleController owned by each GUI instance, which holds the cycle and ring state.
 * Most hooks run at the head of a GUI method and cancel it when the controller returns true, so
 * the controller can take over drawing, zooming, tooltips, hit testing and clicks. A request
 * change is wrapped by calls before and after setRequest, and four navigation methods first send
 * the controller back to the tree.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.api.storage.data.IAEStack;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.crafting.v2.CraftingRequest;

import com.evrerio.gtnl.client.quantum.CraftingCycleIndex;
import com.evrerio.gtnl.client.quantum.CraftingRingView;
import com.evrerio.gtnl.client.quantum.CraftingTreeCycleController;
import com.evrerio.gtnl.client.quantum.ICraftingTreeCycles;
import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GuiCraftingTree.class, remap = false)
public abstract class MixinGuiCraftingTree implements ICraftingTreeCycles {

    @Shadow
    private CraftingRequest request;

    @Shadow
    private String search;

    /**
     * The lambda reads the shadowed request field at each call rather than capturing it, so the
     * controller always sees what setRequest last stored.
     */
    @Unique
    private final CraftingTreeCycleController gtnl$cycles = new CraftingTreeCycleController(
        (GuiCraftingTree) (Object) this,
        () -> request
    );

    /**
     * At HEAD the field still holds the old request while the argument carries the new one, so the
     * controller can compare or leave the old tree before it is replaced.
     */
    @Inject(method = "setRequest", at = @At("HEAD"))
    private void gtnl$leaveTree(CraftingRequest request, CallbackInfo ci) {
        gtnl$cycles.beforeSetRequest(request);
    }

    /**
     * At TAIL the GUI has already applied the new request; the current search text is passed from
     * the shadowed field.
     */
    @Inject(method = "setRequest", at = @At("TAIL"))
    private void gtnl$contractRings(CraftingRequest request, CallbackInfo ci) {
        gtnl$cycles.afterSetRequest(request, search);
    }

    /**
     * When the controller reports a contracted layout, the GUI's own layout rebuild is skipped
     * entirely.
     */
    @Inject(method = "rebuildLayout", at = @At("HEAD"), cancellable = true)
    private void gtnl$layoutContracted(CallbackInfo ci) {
        if (gtnl$cycles.layoutContracted()) {
            ci.cancel();
        }
    }

    /**
     * These interface methods only forward to the controller, so code holding the GUI cast to
     * ICraftingTreeCycles reaches this instance's cycle state.
     */
    @Override
    public void gtnl$setCycles(CraftingCycleIndex index) {
        gtnl$cycles.setCycles(index);
    }

    @Override
    @Nullable
    public CraftingRingView gtnl$ringView() {
        return gtnl$cycles.ringView();
    }

    @Override
    public void gtnl$closeRingView() {
        gtnl$cycles.closeRingView();
    }

    @Override
    public boolean gtnl$openCycle(RecursivePatternFinder.Cycle cycle, @Nullable IAEStack<?> start) {
        return gtnl$cycles.openCycle(cycle, start);
    }

    @Override
    public List<CraftingCycleIndex.Match> gtnl$hoveredPatterns() {
        return gtnl$cycles.hoveredPatterns();
    }

    /**
     * A true result skips the whole normal tree draw for this frame.
     */
    @Inject(method = "draw(IIZ)V", at = @At("HEAD"), cancellable = true)
    private void gtnl$drawRing(int guiMouseX, int guiMouseY, boolean inScreenshotMode, CallbackInfo ci) {
        if (gtnl$cycles.drawRing(guiMouseX, guiMouseY, inScreenshotMode)) {
            ci.cancel();
        }
    }

    /**
     * Runs just before the first glPopMatrix in draw, so the marks are drawn while the tree's
     * transform is still applied.
     */
    @Inject(
        method = "draw(IIZ)V",
        at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glPopMatrix()V", ordinal = 0))
    private void gtnl$markTree(int guiMouseX, int guiMouseY, boolean inScreenshotMode, CallbackInfo ci) {
        gtnl$cycles.drawMarks(null);
    }

    @Inject(method = "onMouseWheel", at = @At("HEAD"), cancellable = true)
    private void gtnl$zoomByPixels(int mouseX, int mouseY, int wheel, CallbackInfo ci) {
        if (gtnl$cycles.zoomByPixels(mouseX, mouseY, wheel)) {
            ci.cancel();
        }
    }

    /**
     * While a ring view exists, the ring's hit test replaces the tree's; setting the return value
     * on a cancellable callback also skips the original method. With no ring view the original
     * lookup runs.
     */
    @Inject(method = "getNodeAt", at = @At("HEAD"), cancellable = true)
    private void gtnl$nodeInRing(int guiMouseX, int guiMouseY, CallbackInfoReturnable<Object> cir) {
        CraftingRingView view = gtnl$cycles.ringView();
        if (view != null) {
            cir.setReturnValue(view.nodeAt(guiMouseX, guiMouseY));
        }
    }

    @Inject(method = "drawTooltip", at = @At("HEAD"), cancellable = true)
    private void gtnl$cycleTooltip(int guiMouseX, int guiMouseY, CallbackInfo ci) {
        if (gtnl$cycles.drawCycleTooltip(guiMouseX, guiMouseY)) {
            ci.cancel();
        }
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void gtnl$clickRing(int guiMouseX, int guiMouseY, int button, CallbackInfo ci) {
        if (gtnl$cycles.mouseReleased(guiMouseX, guiMouseY, button)) {
            ci.cancel();
        }
    }

    /**
     * Each of these four methods first returns the controller to the tree view and then runs
     * unchanged.
     */
    @Inject(
        method = { "hideAvailable", "updateSearchGoToList", "searchGoTo", "saveScreenshot" },
        at = @At("HEAD"))
    private void gtnl$backToTree(CallbackInfo ci) {
        gtnl$cycles.backToTree();
    }
}
