package com.evrerio.gtnl.common.gui.modularui;

import codechicken.nei.PositionedStack;

import com.cleanroommc.modularui.animation.Animator;
import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.ColorType;
import com.cleanroommc.modularui.drawable.GuiDraw;
import com.cleanroommc.modularui.drawable.ItemDrawable;
import com.cleanroommc.modularui.drawable.Stencil;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.drawable.text.StyledText;
import com.cleanroommc.modularui.integration.recipeviewer.RecipeViewerGhostIngredientSlot;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.utils.Interpolation;
import com.cleanroommc.modularui.value.DoubleValue;
import com.cleanroommc.modularui.value.ObjectValue;
import com.cleanroommc.modularui.value.StringValue;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.GenericListSyncHandler;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.value.sync.StringSyncValue;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.ScrollWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widget.scroll.HorizontalScrollData;
import com.cleanroommc.modularui.widget.scroll.ScrollArea;
import com.cleanroommc.modularui.widget.scroll.ScrollData;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ItemDisplayWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.PageButton;
import com.cleanroommc.modularui.widgets.PagedWidget;
import com.cleanroommc.modularui.widgets.ProgressWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.evrerio.gtnl.common.machine.multiblock.LargeBeeBreeder;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.BreedingStep;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingHelper.FoundationRequirement;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingPlanner;

import cpw.mods.fml.common.network.ByteBufUtils;

import forestry.api.apiculture.IAlleleBeeSpecies;

import gregtech.api.enums.GTValues;
import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.modularui2.GTWidgetThemes;
import gregtech.common.modularui2.widget.SlotLikeButtonWidget;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public final class LargeBeeBreederGui extends GTNLMultiBlockBaseGui<LargeBeeBreeder> {

    private static final int PAGE_WIDTH = 232;
    private static final int PAGE_HEIGHT = 114;
    /**
     * 114 px page, 6 px gap, and the 76 px inventory placed at y 120 give 196.
     */
    private static final int PAGE_BODY_HEIGHT = PAGE_HEIGHT + 82;
    private static final int SPECIES_COLUMNS = 10;
    private static final int SPECIES_ROWS = 3;
    /**
     * 10 × 3 = 30 species per page.
     */
    private static final int SPECIES_PER_PAGE = SPECIES_COLUMNS * SPECIES_ROWS;
    private static final int ROUTE_HEIGHT = 178;
    private static final int ROUTE_WIDTH = 228;
    private static final float MIN_ROUTE_ZOOM = 0.25F;
    private static final float MAX_ROUTE_ZOOM = 2.0F;
    /**
     * The top half of the arrow texture is the empty state and the bottom half the filled one.
     */
    private static final UITexture ARROW_EMPTY = GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getSubArea(0, 0, 1, .5F);
    private static final UITexture ARROW_FULL = GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getSubArea(0, .5F, 1, 1);
    private static final UITexture ARROW_COMPLETE = ARROW_FULL.withColorOverride(0xFF55DD55);
    private static final UITexture ROUTE_ARROW_EMPTY = new RouteArrowTexture(false, 0);
    private static final UITexture ROUTE_ARROW_FULL = new RouteArrowTexture(true, 0);
    private static final UITexture ROUTE_ARROW_COMPLETE = new RouteArrowTexture(true, 0xFF55DD55);

    private final PagedWidget.Controller pages = new PagedWidget.Controller();

    private String targetDraft;
    private int cachedRevision = Integer.MIN_VALUE;
    private List<String> serverArchive = Collections.emptyList();
    private List<String> serverReachable = Collections.emptyList();
    private List<NBTTagCompound> serverSteps = Collections.emptyList();
    private String serverRouteTarget = "";
    private final Map<String, BreedingStep> serverRoute = new LinkedHashMap<>();
    private List<String> archive = Collections.emptyList();
    private Set<String> archivedSpecies = Collections.emptySet();
    private List<String> reachable = Collections.emptyList();
    private List<NBTTagCompound> steps = Collections.emptyList();
    private Set<String> activeSpecies = Collections.emptySet();
    private List<NBTTagCompound> activeSteps = Collections.emptyList();
    private final Map<String, ItemStack> beeIcons = new HashMap<>();
    private final Map<String, FoundationDisplay> foundationDisplays = new HashMap<>();
    private List<NBTTagCompound> missingFoundations = Collections.emptyList();
    private final SpeciesListView archiveView = new SpeciesListView(() -> archive);
    private final SpeciesListView reachableView = new SpeciesListView(() -> reachable);

    private StringSyncValue draft;
    private StringSyncValue target;
    private BooleanSyncValue valid;
    private IntSyncValue pending;
    private IntSyncValue parallel;
    private IntSyncValue bonus;
    private IntSyncValue voltageTier;
    private LongSyncValue energy;
    private StringSyncValue missing;
    private IntSyncValue progressTime;
    private IntSyncValue maxProgressTime;
    private BooleanSyncValue machineActive;
    private BreedingRouteWidget routeWidget;

    public LargeBeeBreederGui(LargeBeeBreeder multiblock) {
        super(multiblock);
        targetDraft = multiblock.getTargetBeeSpecies();
    }

    @Override
    protected void registerSyncValues(PanelSyncManager sync) {
        super.registerSyncValues(sync);
        progressTime = (IntSyncValue) sync.findSyncHandler("progressTime", IntSyncValue.class);
        maxProgressTime = (IntSyncValue) sync.findSyncHandler("maxProgressTime", IntSyncValue.class);
        machineActive = (BooleanSyncValue) sync.findSyncHandler("machineActive", BooleanSyncValue.class);
        target = new StringSyncValue(multiblock::getTargetBeeSpecies);
        // Client edits are accepted on the server and cut to 256 characters, the same limit the
        // target field enforces.
        draft = (StringSyncValue) new StringSyncValue(
            () -> targetDraft,
            value -> targetDraft = value.length() > 256 ? value.substring(0, 256) : value)
                .allowC2S();
        valid = new BooleanSyncValue(multiblock::isTargetInputValid);
        pending = new IntSyncValue(multiblock::getPendingPrincessOutputs);
        parallel = new IntSyncValue(multiblock::getMaxParallelBreedingSteps);
        bonus = new IntSyncValue(multiblock::getMutationChanceBonus);
        voltageTier = new IntSyncValue(multiblock::getBreedingVoltageTier);
        energy = new LongSyncValue(multiblock::getEuPerBreedingAttempt);
        missing = new StringSyncValue(
            () -> multiblock.isAllTasksBlocked() ? multiblock.getMissingDroneSpecies() : "");
        sync.syncValue("beeTarget", target);
        sync.syncValue("beeDraft", draft);
        sync.syncValue("beeValid", valid);
        sync.syncValue("beePending", pending);
        sync.syncValue("beeParallel", parallel);
        sync.syncValue("beeBonus", bonus);
        sync.syncValue("beeVoltageTier", voltageTier);
        sync.syncValue("beeEnergy", energy);
        sync.syncValue("beeMissing", missing);
        sync.syncValue(
            "beeApply",
            new InteractionSyncHandler().setOnMousePressed(mouse -> {
                // Only the left button applies. The same press runs on both sides.
                if (mouse.mouseButton != 0) {
                    return;
                }
                if (mouse.isClient()) {
                    // Resolve the typed text to a species UID before it is sent to the server
                    IAlleleBeeSpecies species = BeeBreedingHelper.getSpeciesByUID(targetDraft.trim());
                    if (species == null) {
                        species = BeeBreedingHelper.getSpeciesByName(targetDraft.trim());
                    }
                    if (species != null) {
                        draft.setStringValue(species.getUID());
                    }
                } else {
                    multiblock.setTargetBeeSpecies(targetDraft);
                    // On a valid target the draft is replaced with the machine's stored value. An
                    // invalid draft is left as typed for editing.
                    if (multiblock.isTargetInputValid()) {
                        this.targetDraft = multiblock.getTargetBeeSpecies();
                    }
                }
            }));
        GenericListSyncHandler<String> archiveSync = new GenericListSyncHandler<>(
            this::archiveSnapshot,
            value -> {
                this.archive = value;
                // A HashSet copy is kept for the many contains checks while drawing.
                this.archivedSpecies = new HashSet<>(value);
            },
            ByteBufUtils::readUTF8String,
            ByteBufUtils::writeUTF8String,
            String::equals,
            value -> value);
        GenericListSyncHandler<NBTTagCompound> routeSync = new GenericListSyncHandler<>(
            this::routeSnapshot,
            value -> this.steps = value,
            ByteBufUtils::readTag,
            ByteBufUtils::writeTag,
            NBTTagCompound::equals,
            value -> (NBTTagCompound) value.func_74737_b());
        sync.syncValue("beeArchive", archiveSync);
        sync.syncValue(
            "beeReachable",
            new GenericListSyncHandler<>(
                this::reachableSnapshot,
                value -> this.reachable = value,
                ByteBufUtils::readUTF8String,
                ByteBufUtils::writeUTF8String,
                String::equals,
                value -> value));
        sync.syncValue("beeRoute", routeSync);
        sync.syncValue(
            "beeMissingFoundations",
            new GenericListSyncHandler<>(
                () -> {
                    List<NBTTagCompound> next = new ArrayList<>();
                    for (FoundationRequirement requirement : multiblock.getMissingFoundations()) {
                        next.add(requirement.toNBT());
                    }
                    return next;
                },
                value -> this.missingFoundations = value,
                ByteBufUtils::readTag,
                ByteBufUtils::writeTag,
                NBTTagCompound::equals,
                value -> (NBTTagCompound) value.func_74737_b()));
        sync.syncValue(
            "beeActiveSteps",
            new GenericListSyncHandler<>(
                this::activeSnapshot,
                value -> {
                    this.activeSteps = value;
                    this.activeSpecies = new HashSet<>();
                    for (NBTTagCompound step : value) {
                        // Only result UIDs are collected, for routeState's active check.
                        this.activeSpecies.add(step.func_74779_i("result"));
                    }
                },
                ByteBufUtils::readTag,
                ByteBufUtils::writeTag,
                NBTTagCompound::equals,
                value -> (NBTTagCompound) value.func_74737_b()));
    }

    private List<NBTTagCompound> activeSnapshot() {
        List<NBTTagCompound> next = new ArrayList<>();
        for (BreedingStep step : multiblock.getActiveBreedingSteps()) {
            NBTTagCompound compound = new NBTTagCompound();
            compound.func_74778_a("parent1", step.parent1);
            compound.func_74778_a("parent2", step.parent2);
            compound.func_74778_a("result", step.result);
            // Active chances are capped at 100 without the mutation bonus.
            compound.func_74780_a("chance", Math.min(100, step.chance));
            next.add(compound);
        }
        return next;
    }

    private List<String> archiveSnapshot() {
        refreshSnapshots();
        return serverArchive;
    }

    private List<NBTTagCompound> routeSnapshot() {
        refreshSnapshots();
        return serverSteps;
    }

    private List<String> reachableSnapshot() {
        refreshSnapshots();
        return serverReachable;
    }

    /**
     * All three snapshot suppliers share this cache, so a new breeding revision rebuilds
     * everything once and not once per sync handler. cachedRevision starts at Integer.MIN_VALUE so
     * the first call always builds.
     */
    private void refreshSnapshots() {
        if (cachedRevision == multiblock.getBreedingRevision()) {
            return;
        }
        cachedRevision = multiblock.getBreedingRevision();
        List<String> nextArchive = new ArrayList<>(multiblock.getSpeciesArchive()
            .getSpecies());
        // Sorting makes the equals check independent of the archive's order. The reachable list,
        // which may be costly to compute, is only recomputed when the archive content really
        // changes.
        Collections.sort(nextArchive);
        if (!serverArchive.equals(nextArchive)) {
            serverArchive = nextArchive;
            serverReachable = BeeBreedingPlanner.findReachableSpecies(new HashSet<>(serverArchive));
        }
        String currentTarget = multiblock.getTargetBeeSpecies();
        // A new target discards the whole remembered route. Steps of the old target must not mix
        // into the new tree.
        if (!serverRouteTarget.equals(currentTarget)) {
            serverRouteTarget = currentTarget;
            serverRoute.clear();
        }
        // Keep finished steps of the current route so the whole route stays visible
        Set<String> remaining = new HashSet<>();
        for (BreedingStep step : multiblock.getBreedingSteps()) {
            remaining.add(step.result);
            serverRoute.put(step.result, step);
        }
        // A step stays in the route while the machine still lists it, or once its result is
        // archived. Finished steps therefore keep showing as unlocked until the target changes.
        // Re-putting an existing key keeps its original position in the LinkedHashMap.
        serverRoute.entrySet()
            .removeIf(
                entry -> !remaining.contains(entry.getKey()) && !multiblock.getSpeciesArchive()
                    .hasSpecies(entry.getKey()));
        serverSteps = new ArrayList<>();
        for (BreedingStep step : serverRoute.values()) {
            NBTTagCompound compound = new NBTTagCompound();
            compound.func_74778_a("parent1", step.parent1);
            compound.func_74778_a("parent2", step.parent2);
            compound.func_74778_a("result", step.result);
            compound
                .func_74780_a("chance", Math.min(100, step.chance + multiblock.getMutationChanceBonus()));
            compound.func_74768_a(
                "requiredVoltageTier",
                LargeBeeBreeder.getSpeciesVoltageTier(step.result));
            NBTTagList foundations = new NBTTagList();
            for (FoundationRequirement requirement : step.foundations) {
                NBTTagCompound foundationNBT = requirement.toNBT();
                // "present" is only written when a matching foundation is found. Its presence is
                // what shows the check mark later.
                ItemStack present = multiblock.findFoundation(requirement);
                if (present != null) {
                    foundationNBT.func_74782_a("present", present.func_77955_b(new NBTTagCompound()));
                }
                foundations.func_74742_a(foundationNBT);
            }
            compound.func_74782_a("foundations", foundations);
            serverSteps.add(compound);
        }
    }

    protected int getBasePanelWidth() {
        // 232 px page plus 6 px padding on each side.
        return PAGE_WIDTH + 12;
    }

    @Override
    protected int getBasePanelHeight() {
        // 196 px body plus 18 px tabs, 4 px tab margin and 12 px padding.
        return PAGE_BODY_HEIGHT + 34;
    }

    public Flow createMainColumn(ModularPanel panel, PanelSyncManager sync) {
        Flow tabs = Flow.row()
            .size(PAGE_WIDTH, 18)
            .marginBottom(4);
        tabs.child(tab(0, "run", GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_ON));
        tabs.child(tab(1, "archive", new ItemDrawable(Items.field_151122_aG)));
        tabs.child(tab(2, "reachable", new ItemDrawable(Items.field_151015_O)));
        tabs.child(tab(3, "route", new ItemDrawable(Items.field_151148_bJ)));

        Flow inventory = Flow.column()
            .pos(0, 120)
            .size(232, 76)
            .child(createInventoryRow(panel, sync));
        PagedWidget<?> content = new PagedWidget<>().controller(pages)
            .pos(0, 0)
            .size(PAGE_WIDTH, PAGE_BODY_HEIGHT)
            .addPage(operationPage(panel, sync))
            .addPage(speciesPage(archiveView, "search", "no_matches"))
            .addPage(speciesPage(reachableView, "reachable_hint", "no_reachable_matches"))
            .addPage(routePage())
            .onPageChange(index -> inventory.setEnabled(index != 3));
        return Flow.column()
            .padding(6)
            .child(tabs)
            .child(
                new ParentWidget<>().size(PAGE_WIDTH, PAGE_BODY_HEIGHT)
                    .child(content)
                    .child(inventory));
    }

    private PageButton tab(int index, String key, IDrawable icon) {
        StyledText text = IKey.lang("gtnl.bee_breeder.tab_" + key)
            .scale(0.75f)
            .color(0xFF202020)
            .shadow(false);
        return new PageButton(index, pages).size(55, 18)
            .marginRight(index == 3 ? 0 : 4)
            .background(false, GTGuiTextures.BUTTON_STANDARD)
            .background(true, GTGuiTextures.BUTTON_STANDARD_PRESSED)
            .overlay((context, x, y, width, height, theme) -> {
                icon.draw(context, x + 3, y + 2, 14, 14, theme);
                text.draw(context, x + 19, y + 3, 34, 12, theme);
            })
            .tooltipBuilder(
                tooltip -> tooltip.addLine(
                    IKey.lang("gtnl.bee_breeder." + key)));
    }

    private ParentWidget<?> operationPage(ModularPanel panel, PanelSyncManager sync) {
        ParentWidget<?> page = new ParentWidget<>().pos(0, 0)
            .size(PAGE_WIDTH, PAGE_HEIGHT);
        page.child(
            new BeeSpeciesDropTextField().value(draft)
                .setMaxLength(256)
                .autoUpdateOnChange(true)
                .pos(0, 0)
                .size(184, 18)
                .tooltipBuilder(
                    tooltip -> tooltip.addLine(IKey.lang("gtnl.bee_breeder.target_hint"))
                        .addLine(IKey.lang("gtnl.bee_breeder.draft_hint"))));
        page.child(
            new ButtonWidget<>().pos(188, 0)
                .size(44, 18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .hoverBackground(GTGuiTextures.BUTTON_STANDARD_PRESSED)
                .overlay(IKey.lang("gtnl.bee_breeder.apply"))
                .syncHandler("beeApply")
                .tooltipAutoUpdate(true)
                .tooltipBuilder(
                    tooltip -> tooltip.addLine(
                        IKey.lang(valid.getBoolValue() ? "gtnl.bee_breeder.draft_hint" : "gtnl.bee_breeder.invalid_target"))));
        page.child(
            fittedText(this::previewChance, 0, 22, 114, 0.85f).tooltipAutoUpdate(true)
                .tooltipBuilder(
                    tooltip -> tooltip.addLine(
                        tr(
                            "gtnl.bee_breeder.current_target",
                            speciesOrEmpty(target.getStringValue())))));
        page.child(
            fittedText(
                () -> tr("gtnl.bee_breeder.total_progress", Math.round(routeProgress() * 100)),
                124,
                22,
                108,
                0.85f).tooltipAutoUpdate(true)
                .tooltipBuilder(
                    tooltip -> tooltip.addLine(routeProgressText())
                        .addLine(IKey.lang("gtnl.bee_breeder.route_session"))));

        page.child(beeSlot(() -> previewSpecies("parent1"), 20, 38));
        page.child(text(() -> "+", 44, 41, 10));
        page.child(beeSlot(() -> previewSpecies("parent2"), 60, 38));
        page.child(
            breedingArrow(this::previewStep, this::previewProgress, 104, 38).tooltipAutoUpdate(true)
                .tooltipBuilder(tooltip -> {
                    tooltip.addLine(
                        tr(
                            "gtnl.bee_breeder.attempt_time",
                            progressTime.getIntValue() / 20d,
                            maxProgressTime.getIntValue() / 20d));
                    tooltip.addLine(
                        tr(
                            "gtnl.bee_breeder.energy",
                            energy.getLongValue(),
                            bonus.getIntValue()));
                }));
        page.child(beeSlot(() -> previewSpecies("result"), 156, 38));
        page.child(fittedText(() -> speciesOrEmpty(previewSpecies("result")), 180, 41, 52, 0.75f));

        page.child(
            fittedText(
                () -> tr(
                    "gtnl.bee_breeder.overview",
                    pending.getIntValue(),
                    archive.size(),
                    parallel.getIntValue()),
                0,
                58,
                232,
                0.8f).tooltipAutoUpdate(true)
                    .tooltipBuilder(
                        tooltip -> tooltip.addLine(routeProgressText())
                            .addLine(
                                tr(
                                    "gtnl.bee_breeder.energy",
                                    energy.getLongValue(),
                                    bonus.getIntValue()))));
        page.child(
            createTerminalRow(panel, sync).pos(0, 72));
        return page;
    }

    protected int getTerminalRowWidth() {
        return PAGE_WIDTH;
    }

    @Override
    protected int getTerminalRowHeight() {
        return 42;
    }

    @Override
    protected int getTerminalWidgetWidth() {
        return PAGE_WIDTH;
    }

    @Override
    protected int getTerminalWidgetHeight() {
        return 42;
    }

    @Override
    protected ListWidget<IWidget, ?> createTerminalTextWidget(PanelSyncManager sync, ModularPanel panel) {
        return super.createTerminalTextWidget(sync, panel).paddingRight(64)
            .child(terminalText(this::missingText))
            .child(
                new MissingFoundationsWidget().width(160)
                    .setEnabledIf(widget -> !missingFoundations.isEmpty()));
    }

    @Override
    protected Flow createTerminalRightCornerColumn(ModularPanel panel, PanelSyncManager sync) {
        return Flow.row()
            .coverChildren()
            .rightRel(0, 6, 0)
            .bottomRel(0, 6, 0)
            .childIf(
                multiblock.supportsShutdownReasonHoverable(),
                () -> createShutdownReasonHoverableTerminal(sync))
            .childIf(
                multiblock.supportsMaintenanceIssueHoverable(),
                () -> createMaintIssueHoverableTerminal(sync))
            .childIf(
                multiblock.supportsLogo(),
                () -> makeLogoWidget(sync, panel));
    }

    private ParentWidget<?> speciesPage(SpeciesListView view, String hintKey, String emptyKey) {
        ParentWidget<?> page = new ParentWidget<>().pos(0, 0)
            .size(PAGE_WIDTH, PAGE_HEIGHT);
        page.child(
            new TextFieldWidget().value(view.search)
                .setMaxLength(128)
                .autoUpdateOnChange(true)
                .pos(0, 0)
                .size(232, 18)
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.bee_breeder." + hintKey))));
        for (int index = 0; index < SPECIES_PER_PAGE; index++) {
            int slot = index;
            page.child(
                beeSlot(
                    () -> view.uid(slot),
                    7 + index % SPECIES_COLUMNS * 22,
                    24 + index / SPECIES_COLUMNS * 22).setEnabledIf(widget -> !view.uid(slot)
                        .isEmpty())
                    .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.bee_breeder.select_species")))
                    .onMousePressed(button -> {
                        // A left click copies the species into the draft and returns to the first
                        // page. The click is always consumed.
                        if (button == 0) {
                            String uid = view.uid(slot);
                            if (!uid.isEmpty()) {
                                draft.setStringValue(uid);
                                pages.setPage(0);
                            }
                        }
                        return true;
                    }));
        }
        page.child(
            IKey.lang("gtnl.bee_breeder." + emptyKey)
                .asWidget()
                .pos(6, 38)
                .size(220, 44)
                .color(0xFF202020)
                .shadow(false)
                .setEnabledIf(widget -> view.filtered()
                    .isEmpty()));
        page.child(
            new ButtonWidget<>().pos(0, 96)
                .size(18, 16)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(IKey.str("<"))
                .onMousePressed(button -> {
                    if (button == 0) {
                        view.page = Math.max(0, view.page - 1);
                    }
                    return true;
                }));
        page.child(
            new ButtonWidget<>().pos(214, 96)
                .size(18, 16)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(IKey.str(">"))
                .onMousePressed(button -> {
                    if (button == 0) {
                        // pageCount is at least 1, so the page never goes below 0.
                        view.page = Math.min(view.pageCount() - 1, view.page + 1);
                    }
                    return true;
                }));
        page.child(
            text(() -> tr("gtnl.bee_breeder.archive_count", view.filtered().size(), view.page + 1, view.pageCount()), 24, 98, 184).alignment(Alignment.CENTER));
        return page;
    }

    private ParentWidget<?> routePage() {
        ParentWidget<?> page = new ParentWidget<>().pos(0, 0)
            .size(PAGE_WIDTH, PAGE_BODY_HEIGHT);
        VerticalScrollData vertical = new VerticalScrollData();
        HorizontalScrollData horizontal = new HorizontalScrollData();
        ScrollWidget<?> viewport = new BreedingRouteViewport(vertical).showScrollShadows(false)
            .pos(0, 18)
            .size(ROUTE_WIDTH + 4, ROUTE_HEIGHT)
            .background(IDrawable.EMPTY);
        viewport.getScrollArea()
            .setScrollDataX(horizontal);
        routeWidget = new BreedingRouteWidget(viewport, vertical, horizontal);
        viewport.child(routeWidget);
        page.child(progressArrow(this::routeProgress, 0, 0));
        page.child(
            fittedText(this::routeProgressText, 24, 3, 184, 0.8f).tooltipAutoUpdate(true)
                .tooltipBuilder(
                    tooltip -> tooltip.addLine(IKey.lang("gtnl.bee_breeder.route_session"))
                        .addLine(IKey.lang("gtnl.bee_breeder.route_hint"))));
        page.child(
            new ButtonWidget<>().pos(214, 0)
                .size(18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(new ItemDrawable(Items.field_151111_aL).asIcon())
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.bee_breeder.focus_target")))
                .onMousePressed(button -> {
                    if (button == 0) {
                        routeWidget.focusTarget();
                    }
                    return true;
                }));
        page.child(viewport);
        // The hint only shows while no target is set.
        page.child(
            IKey.lang("gtnl.bee_breeder.no_steps")
                .asWidget()
                .pos(12, 34)
                .size(208, 54)
                .color(0xFF202020)
                .shadow(false)
                .setEnabledIf(widget -> target.getStringValue()
                    .isEmpty()));
        return page;
    }

    private double cycleProgress() {
        int duration = maxProgressTime.getIntValue();
        // Progress is 0 when the machine is idle or has no duration, and is clamped to 0–1.
        // Example: 30 of 120 ticks gives 0.25.
        return machineActive.getBoolValue() && duration > 0
            ? Math.max(0, Math.min(1, (double) progressTime.getIntValue() / duration))
            : 0;
    }

    private int completedRouteSteps() {
        int count = 0;
        for (NBTTagCompound step : steps) {
            if (archivedSpecies.contains(step.func_74779_i("result"))) {
                count++;
            }
        }
        return count;
    }

    private double routeProgress() {
        // An archived target counts as complete whatever the steps say. An empty route counts as
        // 0. Example: 2 of 5 steps done gives 0.4, shown as 40.
        if (archivedSpecies.contains(target.getStringValue())) {
            return 1;
        }
        return steps.isEmpty() ? 0 : (double) completedRouteSteps() / steps.size();
    }

    private String routeProgressText() {
        if (!target.getStringValue()
            .isEmpty() && archivedSpecies.contains(target.getStringValue())) {
            return tr("gtnl.bee_breeder.unlocked");
        }
        return tr("gtnl.bee_breeder.route_meter", completedRouteSteps(), steps.size());
    }

    private ItemStack beeIcon(String uid) {
        if (uid.isEmpty()) {
            return null;
        }
        // containsKey and not a null check, so a null drone is cached too and not created again.
        if (!beeIcons.containsKey(uid)) {
            beeIcons.put(uid, BeeBreedingHelper.createDrone(uid));
        }
        return beeIcons.get(uid);
    }

    private String missingText() {
        String uid = missing.getStringValue();
        // Non-empty only while every task is blocked, see the missing sync value.
        return uid.isEmpty() ? ""
            : (String.valueOf(net.minecraft.util.EnumChatFormatting.RED)
                + tr("gtnl.bee_breeder.missing", BeeBreedingHelper.getSpeciesDisplayName(uid)));
    }

    private static String speciesOrEmpty(String uid) {
        return uid.isEmpty() ? tr("gtnl.bee_breeder.unset") : BeeBreedingHelper.getSpeciesDisplayName(uid);
    }

    private static Widget<?> fittedText(Supplier<String> value, int x, int y, int width, float scale) {
        return new Widget<>().pos(x, y)
            .size(width, 12)
            .overlay((context, left, top, w, h, theme) -> {
                String full = value.get();
                String label = full;
                // Cut text that does not fit and end it with an ellipsis
                if (context.getFontRenderer()
                    .func_78256_a(full) * scale > w) {
                    label = context.getFontRenderer()
                        .func_78269_a(full, (int) (w / scale) - 6) + "…";
                }
                GuiDraw.drawText(label, left, top + 2, scale, 0xFF202020, false);
            });
    }

    private static TextWidget<?> text(Supplier<String> value, int x, int y, int width) {
        return new TextWidget<>(IKey.dynamic(value)).pos(x, y)
            .size(width, 12)
            .alignment(Alignment.CenterLeft)
            .color(0xFF202020)
            .shadow(false);
    }

    private static TextWidget<?> terminalText(Supplier<String> value) {
        return new TextWidget<>(IKey.dynamic(value)).fullWidth()
            .widgetTheme(GTWidgetThemes.DISPLAY_TEXT_WHITE);
    }

    private static String tr(String key, Object... args) {
        return StatCollector.func_74837_a(key, args);
    }

    private static ProgressWidget progressArrow(DoubleSupplier progress, int x, int y) {
        return new ProgressWidget().value(new DoubleValue.Dynamic(progress, null))
            .texture(GTGuiTextures.PROGRESSBAR_ARROW_STANDARD, 20)
            .direction(ProgressWidget.Direction.RIGHT)
            .pos(x, y)
            .size(20, 18);
    }

    private ProgressWidget breedingArrow(Supplier<NBTTagCompound> step, DoubleSupplier progress, int x, int y) {
        return progressArrow(progress, x, y).texture(ARROW_EMPTY, ARROW_FULL, 20)
            .onUpdateListener(
                widget -> {
                    NBTTagCompound current = step.get();
                    widget.texture(
                        ARROW_EMPTY,
                        current != null && archivedSpecies.contains(current.func_74779_i("result"))
                            ? ARROW_COMPLETE : ARROW_FULL,
                        20);
                });
    }

    /**
     * Preview priority: the first active step, then the first ready step, then the first step
     * whose result is not archived, then the step producing the target. It returns null only when
     * none of these exist.
     */
    private NBTTagCompound previewStep() {
        if (!activeSteps.isEmpty()) {
            return activeSteps.get(0);
        }
        for (NBTTagCompound step : steps) {
            if (routeState(step).equals("ready")) {
                return step;
            }
        }
        for (NBTTagCompound step : steps) {
            if (!archivedSpecies.contains(step.func_74779_i("result"))) {
                return step;
            }
        }
        for (NBTTagCompound step : steps) {
            if (step.func_74779_i("result")
                .equals(target.getStringValue())) {
                return step;
            }
        }
        return null;
    }

    private double previewProgress() {
        NBTTagCompound step = previewStep();
        return step == null ? cycleProgress() : stepProgress(step);
    }

    /**
     * With no step to preview, the result slot falls back to the target and both parent slots are
     * empty.
     */
    private String previewSpecies(String key) {
        NBTTagCompound step = previewStep();
        return step != null ? step.func_74779_i(key) : key.equals("result") ? target.getStringValue() : "";
    }

    private String previewChance() {
        if (!valid.getBoolValue()) {
            return String.valueOf(net.minecraft.util.EnumChatFormatting.DARK_RED)
                + tr("gtnl.bee_breeder.invalid_short");
        }
        NBTTagCompound step = previewStep();
        if (step != null) {
            return tr("gtnl.bee_breeder.chance", step.func_74769_h("chance"));
        }
        return tr(
            "gtnl.bee_breeder." + (archivedSpecies.contains(target.getStringValue()) ? "unlocked" : "unset"));
    }

    private SlotLikeButtonWidget beeSlot(Supplier<String> species, int x, int y) {
        return new SlotLikeButtonWidget(() -> beeIcon(species.get())).pos(x, y)
            .size(18)
            .tooltipAutoUpdate(true)
            .tooltipBuilder(tooltip -> {
                ItemStack stack = beeIcon(species.get());
                if (stack != null) {
                    tooltip.addFromItem(stack);
                }
            });
    }

    /**
     * The order of checks is the priority. Unlocked beats low voltage, low voltage beats active,
     * and active needs the machine running. Ready needs both parents archived. The returned
     * strings are also used as lang key suffixes ("gtnl.bee_breeder." + state), so renaming one
     * changes the shown text key.
     */
    private String routeState(NBTTagCompound step) {
        String result = step.func_74779_i("result");
        if (archivedSpecies.contains(result)) {
            return "unlocked";
        }
        if (voltageTier.getIntValue() < step.func_74762_e("requiredVoltageTier")) {
            return "low_voltage";
        }
        if (machineActive.getBoolValue() && activeSpecies.contains(result)) {
            return "active";
        }
        return archivedSpecies.contains(step.func_74779_i("parent1")) && archivedSpecies.contains(step.func_74779_i("parent2"))
            ? "ready" : "waiting";
    }

    private double stepProgress(NBTTagCompound step) {
        return switch (routeState(step)) {
            case "unlocked" -> 1;
            case "active" -> cycleProgress();
            default -> 0;
        };
    }

    private NBTTagCompound currentStep(NBTTagCompound step) {
        for (NBTTagCompound active : activeSteps) {
            if (active.func_74779_i("result")
                .equals(step.func_74779_i("result"))) {
                return active;
            }
        }
        return step;
    }

    private void addRouteLink(BreedingRouteWidget canvas, RouteLink link) {
        canvas.child(
            progressArrow(() -> stepProgress(link.result.step), link.x, link.y).size(link.length, 18)
                .texture(ROUTE_ARROW_EMPTY, ROUTE_ARROW_FULL, link.length)
                .transform((widget, stack) -> {
                    // The rotation is about the link's start point. Shifting up 9 then centres the
                    // 18 px tall arrow on the line from the parent to the result.
                    stack.rotateZ(link.angle);
                    stack.translate(0, -9);
                })
                .onUpdateListener(
                    widget -> widget.texture(
                        ROUTE_ARROW_EMPTY,
                        archivedSpecies.contains(link.result.uid) ? ROUTE_ARROW_COMPLETE : ROUTE_ARROW_FULL,
                        link.length))
                .tooltipAutoUpdate(true)
                .tooltipBuilder(
                    tooltip -> tooltip.addLine(IKey.lang("gtnl.bee_breeder." + routeState(link.result.step)))
                        .addLine(
                            tr(
                                "gtnl.bee_breeder.chance",
                                currentStep(link.result.step).func_74769_h("chance")))));
    }

    private FoundationDisplay foundationDisplay(NBTTagCompound tag) {
        FoundationRequirement requirement = FoundationRequirement.fromNBT(tag);
        // Displays are cached by requirement key so each keeps its alternatives and cycling across
        // rebuilds.
        return foundationDisplays.computeIfAbsent(requirement.key(), key -> new FoundationDisplay(requirement));
    }

    private ItemDisplayWidget foundationIcon(FoundationDisplay display) {
        return new ItemDisplayWidget().item(new ObjectValue.Dynamic<>(ItemStack.class, display, value -> {}))
            .size(14)
            .disableThemeBackground(true)
            .disableHoverThemeBackground(true)
            .tooltipAutoUpdate(true)
            .tooltipBuilder(tooltip -> {
                ItemStack stack = display.get();
                if (stack != null) {
                    tooltip.addFromItem(stack);
                }
            });
    }

    private String foundationTooltipLine(NBTTagCompound tag) {
        ItemStack present = tag.func_74764_b("present") ? ItemStack.func_77949_a(tag.func_74775_l("present")) : null;
        String name = present == null ? foundationDisplay(tag).name() : present.func_82833_r();
        return tr("gtnl.bee_breeder.required_foundation", name)
            + (present == null ? ""
                : " " + net.minecraft.util.EnumChatFormatting.GREEN
                    + "✔"
                    + net.minecraft.util.EnumChatFormatting.RESET);
    }

    /**
     * Alternatives are resolved once on first use. An empty candidate list is not cached, so it is
     * asked again on each call.
     */
    private static final class FoundationDisplay implements Supplier<ItemStack> {

        private final FoundationRequirement requirement;
        private ItemStack[] alternatives;

        private FoundationDisplay(FoundationRequirement requirement) {
            this.requirement = requirement;
        }

        @Override
        public ItemStack get() {
            if (alternatives == null) {
                List<ItemStack> candidates = requirement.getAlternatives();
                if (candidates.isEmpty()) {
                    return null;
                }
                alternatives = new PositionedStack(candidates, 0, 0).items;
            }
            // Cycle through the alternatives once per second
            return alternatives.length == 0 ? null
                : alternatives[(int) ((System.currentTimeMillis() / 1000) % alternatives.length)];
        }

        private String name() {
            ItemStack stack = get();
            return stack == null ? tr("gtnl.bee_breeder.foundation_unavailable")
                : stack.func_82833_r();
        }
    }

    /**
     * Rows are rebuilt only when the sync handler replaces the list. Each row is 16 px, so 3
     * foundations give a height of 48.
     */
    private final class MissingFoundationsWidget extends ParentWidget<MissingFoundationsWidget> {

        private List<NBTTagCompound> previous;

        @Override
        public void onUpdate() {
            super.onUpdate();
            if (previous == missingFoundations) {
                return;
            }
            previous = missingFoundations;
            removeAll();
            int y = 0;
            for (NBTTagCompound tag : missingFoundations) {
                FoundationDisplay display = foundationDisplay(tag);
                child(foundationIcon(display).pos(0, y));
                child(
                    fittedText(() -> net.minecraft.util.EnumChatFormatting.AQUA + display.name(), 18, y + 3, 142, 0.75f)
                        .tooltipAutoUpdate(true)
                        .tooltipBuilder(tooltip -> {
                            ItemStack stack = display.get();
                            if (stack != null) {
                                tooltip.addFromItem(stack);
                            }
                        }));
                y += 16;
            }
            height(y);
            scheduleResize();
        }
    }

    /**
     * Filtering is cached until the source list reference or the trimmed, lower-cased query
     * changes. Either change resets to the first page. An empty query matches every species.
     */
    private static final class SpeciesListView {

        private final Supplier<List<String>> source;
        private final StringValue search = new StringValue("");
        private List<String> lastSource;
        private List<String> filtered = Collections.emptyList();
        private String lastSearch;
        private int page;

        private SpeciesListView(Supplier<List<String>> source) {
            this.source = source;
        }

        private List<String> filtered() {
            List<String> values = source.get();
            String query = search.getStringValue()
                .trim()
                .toLowerCase(Locale.ROOT);
            if (lastSource != values || !query.equals(lastSearch)) {
                lastSource = values;
                lastSearch = query;
                page = 0;
                filtered = new ArrayList<>();
                for (String uid : values) {
                    if (uid.toLowerCase(Locale.ROOT)
                        .contains(query)
                        || BeeBreedingHelper.getSpeciesDisplayName(uid)
                            .toLowerCase(Locale.ROOT)
                            .contains(query)) {
                        filtered.add(uid);
                    }
                }
                // Sorting by display name, then by UID, keeps equal names in a stable order.
                filtered.sort(
                    Comparator.comparing(BeeBreedingHelper::getSpeciesDisplayName)
                        .thenComparing(value -> value));
            }
            return filtered;
        }

        private int pageCount() {
            // Rounds up and never goes below one page. Example: 31 species give 2 pages, 0 give 1.
            return Math.max(1, (filtered().size() + SPECIES_PER_PAGE - 1) / SPECIES_PER_PAGE);
        }

        private String uid(int row) {
            List<String> values = filtered();
            int index = page * SPECIES_PER_PAGE + row;
            // Past the end this returns "", which disables the slot.
            return index < values.size() ? values.get(index) : "";
        }
    }

    private static final class RouteArrowTexture extends UITexture {

        private RouteArrowTexture(boolean full, int color) {
            super(
                GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getLocation(),
                0,
                full ? 0.5f : 0,
                1,
                full ? 1 : 0.5f,
                ColorType.DEFAULT,
                false,
                color);
        }

        @Override
        public void draw(float x, float y, float width, float height) {
            drawArrow(x, y, width, height, 0, width, 0, 1);
        }

        /**
         * The progress widget asks for a partial u range. The full arrow width is rebuilt from it,
         * and only the visible part is drawn, so the head is not squashed. Example: width 30 at a
         * u range of 0 to 0.5 gives a full width of 60, drawn from 0 to 30. An empty or reversed
         * range returns early and never divides by zero.
         */
        public void drawSubArea(float x, float y, float width, float height, float uStart, float vStart, float uEnd,
            float vEnd, WidgetTheme theme) {
            if (uEnd <= uStart) {
                return;
            }
            applyColor(ColorType.DEFAULT.getColor(theme));
            float fullWidth = width / (uEnd - uStart);
            drawArrow(x, y, fullWidth, height, uStart * fullWidth, uEnd * fullWidth, vStart, vEnd);
        }

        // Draws the arrow in three slices so only the shaft stretches with the width
        private void drawArrow(float x, float y, float width, float height, float from, float to, float vStart,
            float vEnd) {
            drawSlice(x, y, height, from, to, 0, 1, 0, .05f, vStart, vEnd);
            drawSlice(x, y, height, from, to, 1, width - 10, .05f, .5f, vStart, vEnd);
            drawSlice(x, y, height, from, to, width - 10, width, .5f, 1, vStart, vEnd);
        }

        private void drawSlice(float x, float y, float height, float from, float to, float start, float end,
            float sourceStart, float sourceEnd, float vStart, float vEnd) {
            float left = Math.max(from, start);
            float right = Math.min(to, end);
            if (right <= left || end <= start) {
                return;
            }
            // The visible part of a slice maps back to the source u in proportion. Example: a
            // slice from 1 to 41 with source 0.05–0.5, clipped at 21, ends at 0.05 + 0.45 × 20/40
            // = 0.275.
            float first = sourceStart + (sourceEnd - sourceStart) * (left - start) / (end - start);
            float last = sourceStart + (sourceEnd - sourceStart) * (right - start) / (end - start);
            GuiDraw.drawTexture(
                location,
                x + left - from,
                y,
                x + right - from,
                y + height,
                lerpU(first),
                lerpV(vStart),
                lerpU(last),
                lerpV(vEnd),
                nonOpaque);
        }
    }

    private static final class RouteNode {

        private final String uid;
        private final List<RouteNode> parents = new ArrayList<>(2);
        private NBTTagCompound step;
        private int depth;
        private int x;
        private int y;

        private RouteNode(String uid) {
            this.uid = uid;
        }

        private int height() {
            // 18 px for the slot plus 16 px per foundation icon. Type 10 is the NBT compound tag
            // type.
            return 18 + (step == null ? 0 : step.func_150295_c("foundations", 10)
                .func_74745_c() * 16);
        }
    }

    private static final class RouteLink {

        private final RouteNode result;
        private final int x;
        private final int y;
        private final int length;
        private final float angle;

        /**
         * The arrow ends just under the result's slot and any foundation icons. With one parent it
         * meets the slot centre (+9). With two, the first ends at -2 and the second at +20, just
         * outside either edge of the 18 px slot.
         */
        private RouteLink(RouteNode parent, RouteNode result, int input) {
            this.result = result;
            double toX = result.x + (result.parents.size() == 1 ? 9 : input == 0 ? -2 : 20);
            double toY = result.y + result.height() + 2;
            double dx = toX - parent.x - 9;
            double dy = toY - parent.y - 9;
            // Start the arrow just outside the parent's slot
            double inset = Math.min(11 / Math.abs(dx), 11 / Math.abs(dy));
            x = (int) Math.round(parent.x + 9 + dx * inset);
            y = (int) Math.round(parent.y + 9 + dy * inset);
            length = (int) Math.round(Math.hypot(toX - x, toY - y));
            angle = (float) Math.atan2(toY - y, toX - x);
        }
    }

    private static final class RouteLayout {

        private final Map<String, RouteNode> nodes = new LinkedHashMap<>();
        private final List<RouteLink> links = new ArrayList<>();
        private final int width;
        private final int height;

        /**
         * Builds a tree, not a graph. Only the target is keyed by its UID; every parent gets a
         * "#parent:<n>" key, so a species used twice becomes two separate nodes. Only the root can
         * be found by UID, which focusTarget relies on.
         */
        private RouteLayout(List<NBTTagCompound> steps, String target) {
            Map<String, NBTTagCompound> byResult = new HashMap<>();
            for (NBTTagCompound step : steps) {
                byResult.put(step.func_74779_i("result"), step);
            }
            RouteNode root = new RouteNode(target);
            ArrayDeque<RouteNode> pending = new ArrayDeque<>();
            if (!target.isEmpty()) {
                nodes.put(target, root);
                pending.add(root);
            }
            // Build the tree breadth first from the target down to its ancestors
            Set<String> expanded = new HashSet<>();
            while (!pending.isEmpty()) {
                RouteNode result = pending.remove();
                result.step = byResult.get(result.uid);
                // The step is assigned before the expanded check. A species met again after its
                // first expansion keeps its step and foundation height but gets no parents, so it
                // is drawn as a leaf. This also stops cycles in the step data from looping
                // forever.
                if (result.step == null || !expanded.add(result.uid)) {
                    continue;
                }
                for (String key : new String[] { "parent1", "parent2" }) {
                    String uid = result.step.func_74779_i(key);
                    // An empty parent, a species that is its own parent, and a repeated parent
                    // (parent1 equal to parent2) are each skipped, so a node has zero, one or two
                    // distinct parents.
                    if (uid.isEmpty() || uid.equals(result.uid) || result.parents.stream()
                        .anyMatch(existing -> existing.uid.equals(uid))) {
                        continue;
                    }
                    RouteNode parent = new RouteNode(uid);
                    parent.depth = result.depth + 1;
                    result.parents.add(parent);
                    nodes.put("#parent:" + nodes.size(), parent);
                    pending.add(parent);
                }
            }
            int leaves = 0;
            for (RouteNode node : nodes.values()) {
                if (node.parents.isEmpty()) {
                    leaves++;
                }
            }
            // Each leaf gets a 40 px column plus 24 px of margin, and the width is never below
            // 228. Example: 7 leaves give width 304, and the first leaf centre is at (304 - 280) /
            // 2 + 20 = 32, so its slot starts at x 23.
            width = Math.max(228, leaves * 40 + 24);
            int nextLeaf = (width - leaves * 40) / 2 + 20;
            if (!target.isEmpty()) {
                // This second pass uses the deque as a stack. Parents are pushed in reverse, so
                // parent1's subtree is placed to the left of parent2's.
                pending.push(root);
            }
            // Place leaves left to right in depth-first order
            while (!pending.isEmpty()) {
                RouteNode node = pending.pop();
                if (node.parents.isEmpty()) {
                    node.x = nextLeaf - 9;
                    nextLeaf += 40;
                    continue;
                }
                for (int index = node.parents.size() - 1; index >= 0; index--) {
                    pending.push(node.parents.get(index));
                }
            }
            List<RouteNode> ordered = new ArrayList<>(nodes.values());
            Map<Integer, Integer> rowHeights = new HashMap<>();
            for (RouteNode node : ordered) {
                // Each row is as tall as its tallest node plus 46 px for the arrows. Depths start
                // at 0 and rise by one per level, so the counting loop below finds every row.
                rowHeights.merge(node.depth, node.height() + 46, Math::max);
            }
            Map<Integer, Integer> rowPositions = new HashMap<>();
            int rowY = 10;
            for (int depth = 0; depth < rowHeights.size(); depth++) {
                rowPositions.put(depth, rowY);
                rowY += rowHeights.get(depth);
            }
            // Inner nodes are centred above their parents, deepest first
            int bottom = 0;
            // Nodes are stored in breadth-first order, so parents always come after their
            // children. Walking backwards places every parent before the child that averages their
            // x. The average is an integer division.
            for (int index = ordered.size() - 1; index >= 0; index--) {
                RouteNode node = ordered.get(index);
                if (!node.parents.isEmpty()) {
                    int sum = 0;
                    for (RouteNode parent : node.parents) {
                        sum += parent.x;
                    }
                    node.x = sum / node.parents.size();
                }
                node.y = rowPositions.get(node.depth);
                bottom = Math.max(bottom, node.y + node.height() + 10);
            }
            for (RouteNode node : nodes.values()) {
                for (int index = 0; index < node.parents.size(); index++) {
                    links.add(new RouteLink(node.parents.get(index), node, index));
                }
            }
            // Never shorter than the viewport's inner height of 174.
            height = Math.max(ROUTE_HEIGHT - 4, bottom);
        }
    }

    private final class BreedingRouteWidget extends ParentWidget<BreedingRouteWidget> implements IViewport, Interactable {

        private final ScrollWidget<?> viewport;
        private final VerticalScrollData vertical;
        private final HorizontalScrollData horizontal;
        private List<NBTTagCompound> lastSteps;
        private String lastTarget = "";
        private RouteLayout layout = new RouteLayout(Collections.emptyList(), "");
        private final Animator zoomAnimation = new Animator().duration(160)
            .curve(Interpolation.QUAD_OUT)
            .onUpdate(this::applyZoom);
        private float zoom = 1;
        private float targetZoom = 1;
        private float zoomAnchorX;
        private float zoomAnchorY;
        private float zoomContentX;
        private float zoomContentY;
        private int dragX;
        private int dragY;
        private int startScrollX;
        private int startScrollY;

        private BreedingRouteWidget(ScrollWidget<?> viewport, VerticalScrollData vertical,
            HorizontalScrollData horizontal) {
            this.viewport = viewport;
            this.vertical = vertical;
            this.horizontal = horizontal;
            pos(0, 0).size(ROUTE_WIDTH, ROUTE_HEIGHT - 4);
        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            String currentTarget = target.getStringValue();
            // The layout is rebuilt only when the synced step list is replaced or the target
            // changes. Both are compared by reference or value, not by content.
            if (lastSteps == steps && lastTarget.equals(currentTarget)) {
                return;
            }
            // A recentre also happens on the first build and when a route appears after being
            // empty. Otherwise the user's scroll is kept and only clamped to the new size.
            boolean targetChanged = !lastTarget.equals(currentTarget)
                || lastSteps == null
                || lastSteps.isEmpty() && !steps.isEmpty();
            lastSteps = steps;
            lastTarget = currentTarget;
            if (targetChanged) {
                stopZoom();
            }
            layout = new RouteLayout(steps, currentTarget);
            removeAll();
            for (RouteLink link : layout.links) {
                addRouteLink(this, link);
            }
            for (RouteNode node : layout.nodes.values()) {
                // Nodes without a step, such as leaves, take their tier from the species itself.
                int requiredTier = node.step == null ? LargeBeeBreeder.getSpeciesVoltageTier(node.uid)
                    : node.step.func_74762_e("requiredVoltageTier");
                child(
                    beeSlot(() -> node.uid, node.x, node.y).tooltipBuilder(tooltip -> {
                        tooltip.addLine(
                            tr(
                                "gtnl.bee_breeder.required_voltage",
                                GTValues.VN[requiredTier]));
                        if (voltageTier.getIntValue() < requiredTier) {
                            tooltip.addLine(
                                String.valueOf(net.minecraft.util.EnumChatFormatting.RED)
                                    + tr("gtnl.bee_breeder.low_voltage"));
                        }
                        if (node.step == null) {
                            return;
                        }
                        String state = routeState(node.step);
                        // Low voltage already has its own red line above, so the state line is not
                        // repeated for it.
                        if (!state.equals("low_voltage")) {
                            tooltip.addLine(IKey.lang("gtnl.bee_breeder." + state));
                        }
                        tooltip.addLine(
                            tr(
                                "gtnl.bee_breeder.chance",
                                currentStep(node.step).func_74769_h("chance")));
                        NBTTagList nodeFoundations = node.step.func_150295_c("foundations", 10);
                        for (int i = 0; i < nodeFoundations.func_74745_c(); i++) {
                            tooltip.addLine(foundationTooltipLine(nodeFoundations.func_150305_b(i)));
                        }
                    }));
                if (node.step == null) {
                    continue;
                }
                NBTTagList foundations = node.step.func_150295_c("foundations", 10);
                for (int i = 0; i < foundations.func_74745_c(); i++) {
                    child(
                        foundationIcon(foundationDisplay(foundations.func_150305_b(i))).pos(
                            node.x + 2,
                            node.y + 20 + i * 16));
                }
            }
            updateCanvasSize();
            if (targetChanged) {
                focusTarget();
            } else {
                vertical.clamp(viewport.getScrollArea());
                horizontal.clamp(viewport.getScrollArea());
            }
        }

        private void focusTarget() {
            stopZoom();
            RouteNode node = layout.nodes.get(target.getStringValue());
            // Subtracting the 10 px top margin puts the target row at the top edge. Horizontally
            // the target slot's centre (x + 9) is scrolled to the middle of the view. With no
            // target node both axes scroll to 0.
            vertical.scrollTo(viewport.getScrollArea(), node == null ? 0 : Math.round((node.y - 10) * zoom));
            horizontal.scrollTo(
                viewport.getScrollArea(),
                node == null ? 0
                    : Math.round(contentOffsetX() + (node.x + 9) * zoom)
                        - horizontal.getFullVisibleSize(viewport.getScrollArea()) / 2);
        }

        private void resetView() {
            stopZoom();
            targetZoom = 1;
            zoom = 1;
            updateCanvasSize();
            focusTarget();
        }

        /**
         * The translate comes before the scale, so the centring offset is in unscaled viewport
         * pixels.
         */
        public void transformChildren(IViewportStack stack) {
            stack.translate(contentOffsetX(), 0);
            stack.scale(zoom, zoom);
        }

        // Centres the route horizontally while it is narrower than the viewport
        private float contentOffsetX() {
            // Example: a 228 px layout at zoom 0.5 is 114 px wide and gets an offset of (228 -
            // 114) / 2 = 57. At or above the viewport width the offset is 0.
            return Math.max(0, (ROUTE_WIDTH - layout.width * zoom) / 2);
        }

        /**
         * The clamp keeps zoom in 0.25–2. The comparison is against targetZoom, not the animated
         * zoom, so wheel steps during an animation compound from where the zoom is heading. The
         * content point under the anchor is captured at the current zoom before the animation
         * starts.
         */
        private void setZoom(float value, float anchorX, float anchorY) {
            float nextZoom = Math.max(MIN_ROUTE_ZOOM, Math.min(MAX_ROUTE_ZOOM, value));
            if (nextZoom == targetZoom) {
                return;
            }
            zoomAnimation.stop(true);
            zoomAnchorX = anchorX;
            zoomAnchorY = anchorY;
            zoomContentX = (horizontal.getScroll() + anchorX - contentOffsetX()) / zoom;
            zoomContentY = (vertical.getScroll() + anchorY) / zoom;
            targetZoom = nextZoom;
            zoomAnimation.bounds(zoom, targetZoom)
                .animate();
        }

        // Keeps the content point under the mouse in place while zooming
        private void applyZoom(double value) {
            zoom = (float) value;
            updateCanvasSize();
            // Scroll equals content offset plus content point times zoom minus anchor. The
            // captured point therefore stays under the mouse on every frame.
            horizontal.scrollTo(
                viewport.getScrollArea(),
                Math.round(contentOffsetX() + zoomContentX * zoom - zoomAnchorX));
            vertical.scrollTo(viewport.getScrollArea(), Math.round(zoomContentY * zoom - zoomAnchorY));
        }

        private void updateCanvasSize() {
            // The canvas is never smaller than the viewport. The area is set directly as well as
            // through size() so the scroll data get the new extent at once.
            int width = Math.max(ROUTE_WIDTH, (int) Math.ceil(layout.width * zoom));
            int height = Math.max(ROUTE_HEIGHT - 4, (int) Math.ceil(layout.height * zoom));
            size(width, height);
            getArea().setSize(width, height);
            horizontal.setScrollSize(width);
            vertical.setScrollSize(height);
            viewport.scheduleResize();
            scheduleResize();
        }

        /**
         * The animation stops and targetZoom snaps to what is shown. The next wheel step then
         * starts from the visible zoom.
         */
        private void stopZoom() {
            zoomAnimation.stop(true);
            targetZoom = zoom;
        }

        @Override
        public void dispose() {
            // Stopping the animation here means applyZoom is not called after disposal.
            stopZoom();
            super.dispose();
        }

        public @NotNull Result onMousePressed(int button) {
            if (button != 0) {
                return Result.IGNORE;
            }
            stopZoom();
            dragX = ((ModularGuiContext) getContext()).getAbsMouseX();
            dragY = ((ModularGuiContext) getContext()).getAbsMouseY();
            startScrollX = horizontal.getScroll();
            startScrollY = vertical.getScroll();
            return Result.SUCCESS;
        }

        public void onMouseDrag(int button, long timeSinceClick) {
            if (button == 0) {
                // Dragging moves the scroll by the mouse distance since the press, so the content
                // follows the cursor.
                vertical.scrollTo(viewport.getScrollArea(), startScrollY + dragY - ((ModularGuiContext) getContext()).getAbsMouseY());
                horizontal.scrollTo(viewport.getScrollArea(), startScrollX + dragX - ((ModularGuiContext) getContext()).getAbsMouseX());
            }
        }
    }

    private final class BreedingRouteViewport extends ScrollWidget<BreedingRouteViewport> {

        private final Area contentClip = new Area();

        private BreedingRouteViewport(VerticalScrollData vertical) {
            super(vertical);
        }

        @Override
        public @NotNull Result onMousePressed(int button) {
            // The middle button resets zoom to 1 and recentres. The left button stops any zoom
            // animation before the scroll widget handles the press.
            if (button == 2) {
                routeWidget.resetView();
                return Result.SUCCESS;
            }
            if (button == 0) {
                routeWidget.stopZoom();
            }
            return super.onMousePressed(button);
        }

        public boolean onMouseScroll(UpOrDown direction, int amount) {
            // Ctrl + wheel zooms by 1.2 per notch, anchored at the mouse, for example 1 → 1.2 →
            // 1.44. Plain wheel scrolling stops any running zoom first.
            if (Interactable.hasControlDown()) {
                routeWidget.setZoom(
                    routeWidget.targetZoom * (float) Math.pow(1.2, direction.modifier),
                    getContext().getMouseX(),
                    getContext().getMouseY());
                return true;
            }
            routeWidget.stopZoom();
            ScrollArea area = getScrollArea();
            // The horizontal axis is used when its bar is active and either shift is held or there
            // is no vertical bar. Otherwise the vertical axis is used.
            ScrollData chosen = area.getScrollX()
                .isScrollBarActive(area)
                    && (Interactable.hasShiftDown() || !area.getScrollY()
                        .isScrollBarActive(area)) ? area.getScrollX() : area.getScrollY();
            if (!chosen.isScrollBarActive(area)) {
                // Returning false lets the wheel event reach other widgets when the chosen axis
                // cannot scroll.
                return false;
            }
            int previous = chosen.getScroll();
            chosen.scrollBy(area, -direction.modifier * chosen.getScrollSpeed());
            return previous != chosen.getScroll() || chosen.isCancelScrollEdge();
        }

        public void preDraw(ModularGuiContext context, boolean transformed) {
            // The clip is only applied in the untransformed pass. It covers the full visible size
            // of both axes from the origin.
            if (!transformed) {
                ScrollArea area = getScrollArea();
                contentClip.setSize(
                    area.getScrollX()
                        .getFullVisibleSize(area),
                    area.getScrollY()
                        .getFullVisibleSize(area));
                Stencil.applyAtZero(contentClip, context);
            }
        }
    }

    private static final class BeeSpeciesDropTextField extends TextFieldWidget
        implements RecipeViewerGhostIngredientSlot<ItemStack> {

        public boolean handleDragAndDrop(@NotNull ItemStack draggedStack, int button) {
            // Only left-button drops of bees with a non-empty UID are accepted.
            if (button != 0 || !BeeBreedingHelper.isBee(draggedStack)) {
                return false;
            }
            String uid = BeeBreedingHelper.getBeeUID(draggedStack);
            if (uid == null || uid.isEmpty()) {
                return false;
            }
            setText(uid);
            // The change is fired by hand so the draft sync value gets the dropped UID.
            onTextChanged();
            return true;
        }
    }
}
