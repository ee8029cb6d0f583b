/*
 * Extends the craft-confirm screen with recursive-pattern cycle detection and a ring view of those
 * cycles. Once the container reports used bytes or an error, one automatic query packet goes to
 * the server. The answer arrives in gtnl$cyclesFound, which builds a CraftingCycleIndex that the
 * tree widget, list markers, tooltips and highlight key all read. Shift-clicking a list entry
 * opens a cycle's ring in tree mode, and leaving the ring returns to the list if it was opened
 * from there. Each frame, the back-to-tree button and hideAvailable swap visibility depending on
 * whether a ring is showing.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.quantum;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.client.gui.GuiSub;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.client.gui.widgets.GuiAeButton;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.client.gui.widgets.MEGuiTextField;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.core.localization.ColorUtils;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.quantum.CraftConfirmCycles;
import com.evrerio.gtnl.client.quantum.CraftingCycleIndex;
import com.evrerio.gtnl.client.quantum.CraftingRingView;
import com.evrerio.gtnl.client.quantum.ICraftingCycleHost;
import com.evrerio.gtnl.client.quantum.ICraftingTreeCycles;
import com.evrerio.gtnl.client.quantum.RecursivePatternButton;
import com.evrerio.gtnl.client.quantum.RecursivePatternReport;
import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;
import com.evrerio.gtnl.common.packet.RecursivePatternQueryPacket;

import java.util.List;

import net.minecraft.client.gui.GuiButton;

import org.lwjgl.input.Keyboard;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiCraftConfirm.class, remap = false)
public abstract class MixinGuiCraftConfirm extends GuiSub implements ICraftingCycleHost {

    @Final
    @Shadow
    private ContainerCraftConfirm ccc;

    @Final
    @Shadow
    private GuiCraftingTree craftingTree;

    @Final
    @Shadow
    private IItemList<IAEStack<?>> missing;

    @Final
    @Shadow
    private IItemList<IAEStack<?>> storage;

    @Final
    @Shadow
    private IItemList<IAEStack<?>> pending;

    @Final
    @Shadow
    private List<IAEStack<?>> filteredVisual;

    @Shadow
    private int tooltip;

    @Shadow
    private int rows;

    @Shadow
    private GuiTabButton switchDisplayMode;

    @Shadow
    private GuiCraftConfirm.DisplayMode displayMode;

    @Shadow
    private GuiAeButton hideAvailable;

    @Shadow
    private MEGuiTextField searchField;

    /**
     * Button that asks the server for cycles on demand; created in initGui, so it is null before
     * that.
     */
    @Unique
    private RecursivePatternButton gtnl$recursivePatterns;

    @Unique
    private GuiAeButton gtnl$backToTree;

    /**
     * Set once per screen instance so the automatic query is sent at most once.
     */
    @Unique
    private boolean gtnl$queried;

    /**
     * Null until the server's answer arrives; every reader checks for null first.
     */
    @Unique
    private CraftingCycleIndex gtnl$index;

    /**
     * True only while a ring opened by a list click is showing; tells gtnl$leaveRing to switch
     * back to list mode.
     */
    @Unique
    private boolean gtnl$ringFromList;

    /**
     * Guards gtnl$markList so it runs at most once per drawListFG pass, whichever injection
     * reaches it first.
     */
    @Unique
    private boolean gtnl$listMarked;

    /**
     * Mixin constructors are not merged into the target, so this only satisfies the compiler
     * against GuiSub.
     */
    public MixinGuiCraftConfirm() {
        super(null);
    }

    /**
     * Relies on the tree widget implementing ICraftingTreeCycles; the cast fails with an exception
     * otherwise.
     */
    @Unique
    private ICraftingTreeCycles gtnl$tree() {
        return (ICraftingTreeCycles) this.craftingTree;
    }

    /**
     * Runs at TAIL so craftingTree already exists when the back button reads its widgetW.
     */
    @Inject(method = "initGui", at = @At("TAIL"), remap = true)
    private void gtnl$addButtons(CallbackInfo ci) {
        this.gtnl$recursivePatterns = new RecursivePatternButton(
            this.field_147003_i + this.field_146999_f + 2,
            this.field_147009_r + 8 + 60);
        this.field_146292_n.add(this.gtnl$recursivePatterns);
        this.gtnl$backToTree = CraftConfirmCycles.backToTreeButton(
            this.field_147003_i,
            this.field_147009_r,
            this.craftingTree.widgetW,
            this.field_146289_q);
        this.field_146292_n.add(this.gtnl$backToTree);
    }

    /**
     * Handled at HEAD and cancelled, so the base handler never sees the added buttons; true marks
     * the query as manual.
     */
    @Inject(method = "actionPerformed", at = @At("HEAD"), cancellable = true, remap = true)
    private void gtnl$buttons(GuiButton button, CallbackInfo ci) {
        if (button == this.gtnl$recursivePatterns) {
            ScienceNotLeisure.network.sendToServer(new RecursivePatternQueryPacket(true));
            ci.cancel();
        } else if (button == this.gtnl$backToTree) {
            this.gtnl$leaveRing();
            ci.cancel();
        }
    }

    @Inject(method = "drawScreen", at = @At("HEAD"), remap = true)
    private void gtnl$update(int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        String error = this.ccc.getErrorMessage();

        // The error string is assumed non-null here; a plan with zero used bytes and no error does
        // not trigger the query yet.
        if (!this.gtnl$queried && (this.ccc.getUsedBytes() > 0 || !error.isEmpty())) {
            this.gtnl$queried = true;
            ScienceNotLeisure.network.sendToServer(new RecursivePatternQueryPacket(false));
        }

        if (this.gtnl$recursivePatterns != null) {
            // Recomputed every frame, because both the error and gtnl$index can change while the
            // screen is open.
            this.gtnl$recursivePatterns.setAttention(CraftConfirmCycles.needsAttention(error, this.gtnl$index));
        }

        this.gtnl$updateRingButtons();
    }

    @Unique
    private void gtnl$updateRingButtons() {
        // Drops the list-origin flag once the tree has no ring, however the ring was closed.
        if (this.gtnl$tree().gtnl$ringView() == null) {
            this.gtnl$ringFromList = false;
        }

        // The ring counts as shown only in TREE mode, so switching to the list restores
        // hideAvailable.
        boolean inRing = this.displayMode == GuiCraftConfirm.DisplayMode.TREE
            && this.gtnl$tree().gtnl$ringView() != null;

        if (this.gtnl$backToTree != null) {
            this.gtnl$backToTree.field_146125_m = inRing;
        }

        if (this.hideAvailable != null) {
            this.hideAvailable.field_146125_m = !inRing;
        }
    }

    @Inject(method = "drawFG", at = @At("TAIL"))
    private void gtnl$ringSummary(int offsetX, int offsetY, int mouseX, int mouseY, CallbackInfo ci) {
        CraftingRingView view = this.gtnl$tree()
            .gtnl$ringView();

        if (view == null || this.displayMode != GuiCraftConfirm.DisplayMode.TREE || this.gtnl$backToTree == null) {
            return;
        }

        String text = CraftConfirmCycles.ringSummary(view);
        // Places the text 4 pixels right of the back button, in coordinates relative to
        // field_147003_i. Example: field_147003_i 100, button x 108, width 20 gives 108 - 100 + 20
        // + 4 = 32.
        int x = this.gtnl$backToTree.field_146128_h - this.field_147003_i + this.gtnl$backToTree.field_146120_f + 4;

        this.field_146289_q.func_78276_b(text, x, 25, ColorUtils.guiTextColorGray.getColor());
    }

    /**
     * The blocking subset is chosen from the current error, the simulation flag and the missing,
     * storage and pending lists. Each answer replaces the previous index both here and in the
     * tree.
     */
    @Override
    public void gtnl$cyclesFound(IAEStack<?> request, List<RecursivePatternFinder.Cycle> cycles, boolean manual) {
        List<RecursivePatternFinder.Cycle> blocking = CraftConfirmCycles
            .blocking(cycles, this.ccc.getErrorMessage(), this.ccc.isSimulation(), this.missing, this.storage, this.pending);

        this.gtnl$index = CraftingCycleIndex.of(request, cycles, blocking);
        this.gtnl$tree()
            .gtnl$setCycles(this.gtnl$index);
        RecursivePatternReport.report(this.field_146297_k, request, cycles, this.gtnl$index, manual);
    }

    @Unique
    private void gtnl$leaveRing() {
        this.gtnl$tree()
            .gtnl$closeRingView();
        // Closing may only step out of a nested ring; if a ring view remains, the display mode is
        // left alone.
        if (this.gtnl$tree()
            .gtnl$ringView() != null) return;
        if (this.gtnl$ringFromList && this.displayMode == GuiCraftConfirm.DisplayMode.TREE) {
            // Pressing switchDisplayMode returns to the list the ring was opened from.
            this.func_146284_a(this.switchDisplayMode);
        }
        this.gtnl$ringFromList = false;
    }

    @Unique
    private IAEStack<?> gtnl$listStack() {
        // Resolves the list entry under the tooltip, or null when not in list mode, nothing is
        // hovered or there is no scroll bar.
        if (this.displayMode != GuiCraftConfirm.DisplayMode.LIST || this.tooltip < 0 || this.getScrollBar() == null) {
            return null;
        }

        // Three entries per row. Example: scroll 2 and tooltip slot 4 give index 2 * 3 + 4 = 10.
        int index = this.getScrollBar()
            .getCurrentScroll() * 3 + this.tooltip;
        return index < this.filteredVisual.size() ? this.filteredVisual.get(index) : null;
    }

    @Inject(method = "drawTreeFG", at = @At("HEAD"), cancellable = true)
    private void gtnl$drawRingWithoutTree(int offsetX, int offsetY, int mouseX, int mouseY, CallbackInfo ci) {
        CraftingRingView view = this.gtnl$tree()
            .gtnl$ringView();
        // A ring not built from the tree is drawn by the tree widget alone, and the normal tree
        // foreground is skipped.
        if (view != null && !view.ofTree()) {
            this.craftingTree.draw(mouseX, mouseY);
            ci.cancel();
        }
    }

    @Inject(method = "drawListFG", at = @At("HEAD"))
    private void gtnl$startList(CallbackInfo ci) {
        // Reset at the start of every list draw so markers are drawn again each frame.
        this.gtnl$listMarked = false;
    }

    /**
     * Marking just before the tooltip keeps the markers underneath it; the TAIL hook covers frames
     * with no tooltip.
     */
    @Inject(
        method = "drawListFG",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/client/gui/implementations/GuiCraftConfirm;drawTooltip(IILjava/lang/String;)V"))
    private void gtnl$markListUnderTooltip(CallbackInfo ci) {
        this.gtnl$markList();
    }

    @Inject(method = "drawListFG", at = @At("TAIL"))
    private void gtnl$markListWithoutTooltip(CallbackInfo ci) {
        this.gtnl$markList();
    }

    @Unique
    private void gtnl$markList() {
        if (this.gtnl$listMarked || this.gtnl$index == null || this.getScrollBar() == null) {
            return;
        }

        this.gtnl$listMarked = true;
        // First visible entry; for example, scroll 4 starts the view at entry 12, and rows bounds
        // how many are marked.
        int viewStart = this.getScrollBar()
            .getCurrentScroll() * 3;
        CraftConfirmCycles.markList(this.field_146297_k, this.gtnl$index, this.filteredVisual, viewStart, this.rows);
    }

    /**
     * Replaces argument 2, the tooltip text, with one extended by cycle information for the
     * hovered stack.
     */
    @ModifyArg(
        method = "drawListFG",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/client/gui/implementations/GuiCraftConfirm;drawTooltip(IILjava/lang/String;)V"),
        index = 2)
    private String gtnl$listTooltip(String text) {
        return CraftConfirmCycles.listTooltip(text, this.gtnl$listStack(), this.gtnl$index);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = true)
    private void gtnl$openRingFromList(int mouseX, int mouseY, int button, CallbackInfo ci) {
        // Only a left click (button 0) with func_146272_n true and an index present is
        // intercepted; other clicks reach the base handler.
        if (button != 0 || !this.func_146272_n() || this.gtnl$index == null) {
            return;
        }

        IAEStack<?> stack = this.gtnl$listStack();
        List<RecursivePatternFinder.Cycle> cycles = stack == null ? List.of() : this.gtnl$index.cyclesWith(stack);

        if (cycles.isEmpty()) {
            return;
        }

        // Changes the display mode first so the ring opens in tree mode; if no ring opens, the
        // second call below undoes the change.
        this.func_146284_a(this.switchDisplayMode);
        if (this.gtnl$tree()
            .gtnl$openCycle(cycles.get(0), stack)) {
            this.gtnl$ringFromList = true;
        } else {
            this.func_146284_a(this.switchDisplayMode);
        }
        // Cancelled only when the stack belongs to a cycle, so the click does not also reach the
        // list.
        ci.cancel();
    }

    @Inject(method = "keyTyped", at = @At("HEAD"), cancellable = true, remap = true)
    private void gtnl$keys(char character, int key, CallbackInfo ci) {
        ICraftingTreeCycles tree = this.gtnl$tree();
        // Escape closes the ring rather than the whole screen while a ring is showing.
        if (key == Keyboard.KEY_ESCAPE && tree.gtnl$ringView() != null) {
            this.gtnl$leaveRing();
            ci.cancel();
            return;
        }

        // Ignored while the search field has focus, so the key can still be typed there.
        if (RecursivePatternReport.isHighlightKey(key) && !this.searchField.isFocused()) {
            CraftConfirmCycles.highlight(this.field_146297_k, this.gtnl$index, this.gtnl$hoveredMatches(tree));
            ci.cancel();
        }
    }

    @Unique
    private List<CraftingCycleIndex.Match> gtnl$hoveredMatches(ICraftingTreeCycles tree) {
        // In tree mode the tree reports the hovered patterns; in list mode the hovered stack is
        // matched, giving an empty list when there is no stack or index.
        if (this.displayMode == GuiCraftConfirm.DisplayMode.TREE) {
            return tree.gtnl$hoveredPatterns();
        }

        IAEStack<?> listStack = this.gtnl$listStack();
        return listStack == null || this.gtnl$index == null ? List.of() : this.gtnl$index.matchesFor(listStack);
    }
}
