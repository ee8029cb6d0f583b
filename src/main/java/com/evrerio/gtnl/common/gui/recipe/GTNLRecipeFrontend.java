package com.evrerio.gtnl.common.gui.recipe;

import com.gtnewhorizons.modularui.api.ModularUITextures;
import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.drawable.UITexture;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.common.widget.DrawableWidget;
import com.gtnewhorizons.modularui.common.widget.SlotWidget;

import gregtech.api.enums.TieredVariant;
import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.recipe.RecipeMapFrontend;
import gregtech.api.util.MethodsReturnNonnullByDefault;
import gregtech.common.gui.modularui.UIHelper;
import gregtech.nei.GTNEIDefaultHandler;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Shared NEI layout settings for recipes added by this mod.
 * <p>
 * This subclass keeps GTNH's recipe-map renderer and extends it with the small GTNL-only customization points:
 * explicit slot grids, a custom logo position, and an optional progress-bar offset.
 */
@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class GTNLRecipeFrontend extends RecipeMapFrontend {

    public static final UITexture PICTURE_GTNL_LOGO = UITexture
        .fullImage("sciencenotleisure", "gui/picture/logo");

    public static final UITexture PICTURE_GTNL_STEAM_LOGO = UITexture
        .fullImage("sciencenotleisure", "gui/picture/steam_logo");

    /**
     * Only STEAM switches to the steam texture in addGregTechLogo; any other value draws the
     * default GTNL logo.
     */
    public enum Logo {
        /** GTNL logo (default). */
        GTNL,
        /** GTNL steam logo. */
        STEAM
    }

    /** Pixel coordinates of a slot. */
    public record Slot(int x, int y) {}

    private final Logo logo;

    public GTNLRecipeFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
                              NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        // Frontends built without an explicit logo draw the default GTNL logo.
        this(uiPropertiesBuilder, neiPropertiesBuilder, Logo.GTNL);
    }

    public GTNLRecipeFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
                              NEIRecipePropertiesBuilder neiPropertiesBuilder, Logo logo) {
        super(uiPropertiesBuilder, neiPropertiesBuilder);
        this.logo = logo;
    }

    /** Computes slot coordinates for an item/fluid grid. Delegates to
     * {@link UIHelper#getGridPositions(int, int, int, int)} for the actual layout. */
    public static List<Slot> grid(int count, int originX, int originY, int columns) {
        List<Slot> slots = new ObjectArrayList<>();
        for (Pos2d pos : UIHelper.getGridPositions(count, originX, originY, columns)) {
            slots.add(new Slot(pos.x, pos.y));
        }
        return slots;
    }

    public static List<Slot> slots(int... coords) {
        List<Slot> slots = new ObjectArrayList<>();
        // Reads coords as x,y pairs, so slots(6, 8, 24, 8) gives (6,8) and (24,8). A trailing odd
        // value is ignored, and an empty call gives an empty list.
        for (int i = 0; i + 1 < coords.length; i += 2) {
            slots.add(new Slot(coords[i], coords[i + 1]));
        }
        return slots;
    }

    public static Size size(int width, int height) {
        return new Size(width, height);
    }

    public static Pos2d position(int x, int y) {
        return new Pos2d(x, y);
    }

    /** If {@code true}, the NEI template is built here from phantom slot widgets instead of the default template.
     * The background size still comes from the recipe-map NEI properties. */
    protected boolean borderless() {
        return false;
    }

    /** Returns a manual progress-bar offset when the renderer should shift the default progress widget. */
    protected Slot progressOffset() {
        return null;
    }

    /** Returns a manual GTNL logo offset when the default header position is not suitable. */
    protected Slot logoOffset() {
        return null;
    }

    /** Returns a manual special-item slot position, or {@code null} to use the default one. */
    protected Slot specialItemSlot() {
        return null;
    }

    @Override
    public Pos2d getSpecialItemPosition() {
        Slot slot = specialItemSlot();
        // A null slot keeps the recipe map's default special-item position.
        return slot == null ? super.getSpecialItemPosition() : position(slot.x(), slot.y());
    }

    @Override
    public void addProgressBar(ModularWindow.Builder builder, GTNEIDefaultHandler.NEITemplateContext ctx) {
        Slot progressOffset = progressOffset();
        // With no offset the context is passed through unchanged, so the default progress-bar
        // placement applies.
        if (progressOffset == null) {
            super.addProgressBar(builder, ctx);
            return;
        }

        // Copies every field of ctx except the last argument, which becomes the progress offset.
        // The rest of the template still uses ctx.windowOffset, so only the progress bar moves.
        GTNEIDefaultHandler.NEITemplateContext re = new GTNEIDefaultHandler.NEITemplateContext(
            ctx.itemInputsInventory,
            ctx.itemOutputsInventory,
            ctx.specialSlotInventory,
            ctx.fluidInputsInventory,
            ctx.fluidOutputsInventory,
            ctx.progressSupplier,
            ctx.recipeSupplier,
            position(progressOffset.x(), progressOffset.y())
        );
        super.addProgressBar(
            builder,
            re
        );
    }

    @Override
    public ModularWindow.Builder createNEITemplate(GTNEIDefaultHandler.NEITemplateContext ctx) {
        if (!borderless()) {
            return super.createNEITemplate(ctx);
        }

        // The background size is taken from the NEI properties as given and is not derived from
        // the slot layout here.
        ModularWindow.Builder builder = ModularWindow.builder(neiProperties.recipeBackgroundSize);

        // Optional progress indicator.
        if (uiProperties.useProgressBar) {
            addProgressBar(builder, ctx);
        }

        // Phantom slot widgets for every slot group.
        UIHelper.forEachSlots(
            // item inputs
            (i, backgrounds, pos) -> builder.widget(
                SlotWidget.phantom(ctx.itemInputsInventory, i)
                    .setBackground(backgrounds)
                    .setPos(pos)
                    .setSize(18, 18)),
            // item outputs
            (i, backgrounds, pos) -> builder.widget(
                SlotWidget.phantom(ctx.itemOutputsInventory, i)
                    .setBackground(backgrounds)
                    .setPos(pos)
                    .setSize(18, 18)),
            // special slot
            (i, backgrounds, pos) -> {
                // This callback still runs when the special slot is disabled, but then adds
                // nothing. It always binds index 0, whatever i is.
                if (uiProperties.useSpecialSlot) {
                    builder.widget(
                        SlotWidget.phantom(ctx.specialSlotInventory, 0)
                            .setBackground(backgrounds)
                            .setPos(pos)
                            .setSize(18, 18));
                }
            },
            // fluid inputs
            (i, backgrounds, pos) -> builder.widget(
                SlotWidget.phantom(ctx.fluidInputsInventory, i)
                    .setBackground(backgrounds)
                    .setPos(pos)
                    .setSize(18, 18)),
            // fluid outputs
            (i, backgrounds, pos) -> builder.widget(
                SlotWidget.phantom(ctx.fluidOutputsInventory, i)
                    .setBackground(backgrounds)
                    .setPos(pos)
                    .setSize(18, 18)),
            ModularUITextures.ITEM_SLOT,
            ModularUITextures.FLUID_SLOT,
            uiProperties,
            uiProperties.maxItemInputs,
            uiProperties.maxItemOutputs,
            uiProperties.maxFluidInputs,
            uiProperties.maxFluidOutputs,
            TieredVariant.STANDARD,
            ctx.windowOffset);
        // Drawn after the slot widgets, with the same window offset as the slots.
        addGregTechLogo(builder, ctx.windowOffset);

        // Special textures the recipe map registered.
        for (Pair<IDrawable, Pair<Size, Pos2d>> specialTexture : uiProperties.specialTextures) {
            // Registered positions are relative to the recipe area, so each one is shifted by the
            // window offset before use.
            builder.widget(
                new DrawableWidget().setDrawable(specialTexture.getLeft())
                    .setSize(specialTexture.getRight().getLeft())
                    .setPos(specialTexture.getRight().getRight().add(ctx.windowOffset)));
        }

        return builder;
    }

    /** Returns the default header slot for the GTNL logo. Subclasses can override this when the layout is intentionally
     * different, while {@link #logoOffset()} is usually enough for a small manual adjustment. */
    protected Slot logoSlot() {
        // The default follows the recipe map's logoPos; overriding logoSlot moves the logo in both
        // the default and the borderless template.
        return new Slot(uiProperties.logoPos.x, uiProperties.logoPos.y);
    }

    /** Returns explicit item-input corners for a grid layout, or {@code null} to use the GT5 layout. */
    protected List<Slot> itemInputSlots(int count) {
        return null;
    }

    /** Returns explicit item-output corners for a grid layout, or {@code null} to use the GT5 layout. */
    protected List<Slot> itemOutputSlots(int count) {
        return null;
    }

    /** Returns explicit fluid-input corners for a grid layout, or {@code null} to use the GT5 layout. */
    protected List<Slot> fluidInputSlots(int count) {
        return null;
    }

    /** Returns explicit fluid-output corners for a grid layout, or {@code null} to use the GT5 layout. */
    protected List<Slot> fluidOutputSlots(int count) {
        return null;
    }

    /**
     * Draws the GTNL logo (or the steam logo) at the laid-out position. A non-null {@link #logoOffset()} replaces the
     * window offset.
     */
    public void addGregTechLogo(ModularWindow.Builder builder, Pos2d windowOffset) {
        Slot logo = logoSlot();
        Slot offset = logoOffset();
        // The offset replaces the window offset rather than adding to it. A logo slot of (79,7)
        // with offset (0,0) lands at exactly (79,7).
        if (offset != null) windowOffset = position(offset.x(), offset.y());
        builder.widget(
            new DrawableWidget().setDrawable(this.logo == Logo.STEAM ? PICTURE_GTNL_STEAM_LOGO : PICTURE_GTNL_LOGO)
                .setSize(18, 18)
                .setPos(new Pos2d(logo.x(), logo.y()).add(windowOffset)));
    }

    @Override
    public List<Pos2d> getItemInputPositions(int itemInputCount) {
        List<Slot> slots = itemInputSlots(itemInputCount);
        // Only null falls back to the default layout. An empty list from a subclass yields no
        // positions at all.
        return slots == null ? super.getItemInputPositions(itemInputCount) : positions(slots);
    }

    @Override
    public List<Pos2d> getItemOutputPositions(int itemOutputCount) {
        List<Slot> slots = itemOutputSlots(itemOutputCount);
        return slots == null ? super.getItemOutputPositions(itemOutputCount) : positions(slots);
    }

    @Override
    public List<Pos2d> getFluidInputPositions(int fluidInputCount) {
        List<Slot> slots = fluidInputSlots(fluidInputCount);
        return slots == null ? super.getFluidInputPositions(fluidInputCount) : positions(slots);
    }

    @Override
    public List<Pos2d> getFluidOutputPositions(int fluidOutputCount) {
        List<Slot> slots = fluidOutputSlots(fluidOutputCount);
        return slots == null ? super.getFluidOutputPositions(fluidOutputCount) : positions(slots);
    }

    private static List<Pos2d> positions(List<Slot> slots) {
        // Keeps the order of the given slots, so the i-th position belongs to the i-th slot.
        List<Pos2d> positions = new ObjectArrayList<>(slots.size());
        for (Slot slot : slots) {
            positions.add(new Pos2d(slot.x(), slot.y()));
        }
        return positions;
    }
}
