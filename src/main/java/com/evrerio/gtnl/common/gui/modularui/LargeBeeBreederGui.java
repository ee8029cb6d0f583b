/*
 * Builds the tabbed screen of the large bee breeder: a run page, two searchable species grids (the
 * archive and species reachable from it), and a zoomable graph of the breeding route toward the
 * target species. On the server, snapshot methods turn the machine's archive, route, active steps
 * and missing foundations into sorted string lists and NBT tags. Generic list sync handlers copy
 * these into client fields, which the render and tooltip lambdas read every frame. The target text
 * is edited on the client and synced to the server, where the apply interaction sets the machine
 * target. routeState classifies each route step, and that classification drives the arrows,
 * previews and tooltips, while RouteLayout turns the step tags into positioned nodes and links
 * that BreedingRouteWidget rebuilds when the steps or target change.
 */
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
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

/**
 * GUI for a LargeBeeBreeder multiblock. Fields prefixed with server hold data cached on the server
 * for syncing; the unprefixed list fields hold the client copies that the widgets read.
 */
@SuppressWarnings({ "unused" })
public final class LargeBeeBreederGui extends GTNLMultiBlockBaseGui<LargeBeeBreeder> {

    private static final int PAGE_WIDTH = 232;
    private static final int PAGE_HEIGHT = 114;
    // Full page body height: 114 for the page, 42 for the terminal row, 40 more, so 196. The route
    // page uses all of it, while the other pages use PAGE_HEIGHT and leave room for the inventory
    // strip placed at 120 with height 76, which also ends at 196.
    private static final int PAGE_BODY_HEIGHT = PAGE_HEIGHT + 42 + 40;
    private static final int SPECIES_COLUMNS = 10;
    private static final int SPECIES_ROWS = 3;
    // 10 columns by 3 rows gives 30 bee slots per grid page; SpeciesListView uses this to page
    // through its filtered list.
    private static final int SPECIES_PER_PAGE = SPECIES_COLUMNS * SPECIES_ROWS;
    private static final int ROUTE_HEIGHT = 178;
    // 228 px: the route canvas is 4 px narrower than a page. It is also the smallest width
    // RouteLayout ever reports.
    private static final int ROUTE_WIDTH = PAGE_WIDTH - 4;

    // setZoom clamps every requested zoom into this range, so repeated Ctrl+scroll steps stop at a
    // quarter size and at double size.
    private static final float MIN_ROUTE_ZOOM = 0.25F;
    private static final float MAX_ROUTE_ZOOM = 2.0F;

    // The standard arrow sheet stacks its two states vertically: the top half is the empty arrow
    // and the bottom half is the filled arrow drawn over it as progress grows.
    private static final UITexture ARROW_EMPTY = GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getSubArea(0F, 0F, 1F, 0.5F);
    private static final UITexture ARROW_FULL = GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getSubArea(
        0F,
        0.5F,
        1F,
        1F);
    // Filled arrow tinted green, used once a step's result species is in the archive.
    private static final UITexture ARROW_COMPLETE = ARROW_FULL.withColorOverride(0xFF55DD55);

    // Route links use a texture whose shaft stretches to any link length, because the links have
    // variable lengths and are drawn rotated.
    private static final UITexture ROUTE_ARROW_EMPTY = new RouteArrowTexture(false, 0);
    private static final UITexture ROUTE_ARROW_FULL = new RouteArrowTexture(true, 0);
    private static final UITexture ROUTE_ARROW_COMPLETE = new RouteArrowTexture(true, 0xFF55DD55);

    // Shared by the four PageButton tabs and the PagedWidget, so tab index n selects the page
    // added n-th in createMainColumn.
    private final PagedWidget.Controller pages = new PagedWidget.Controller();

    // Text the player is typing as the target. It syncs client to server through draft, and the
    // draft setter cuts it to 256 characters.
    private String targetDraft;
    // Starts at Integer.MIN_VALUE so that the first refreshSnapshots call rebuilds, unless the
    // machine revision happens to equal that value.
    private int cachedRevision = Integer.MIN_VALUE;
    private List<String> serverArchive = Collections.emptyList();
    private List<String> serverReachable = Collections.emptyList();
    private List<NBTTagCompound> serverSteps = Collections.emptyList();
    private String serverRouteTarget = "";
    // Route steps keyed by result species, in insertion order. Steps whose result was already bred
    // are kept here after the machine drops them from its current list, so finished steps still
    // show on the route. The map is cleared whenever the target changes.
    private final Map<String, BeeBreedingHelper.BreedingStep> serverRoute = new LinkedHashMap<>();

    // Client copies, each replaced wholesale by its sync handler. SpeciesListView,
    // MissingFoundationsWidget and BreedingRouteWidget detect new data by reference comparison, so
    // these lists must be replaced, not mutated.
    private List<String> archive = Collections.emptyList();
    // Set form of archive, rebuilt together with it, for the many contains checks made per frame.
    private Set<String> archivedSpecies = Collections.emptySet();
    private List<String> reachable = Collections.emptyList();
    private List<NBTTagCompound> steps = Collections.emptyList();
    // Result species of the active steps. routeState uses it to mark steps as active while the
    // machine runs.
    private Set<String> activeSpecies = Collections.emptySet();
    private List<NBTTagCompound> activeSteps = Collections.emptyList();
    // Drone stacks cached per species UID. Because the lookup uses containsKey, a null from
    // createDrone is cached too and is not retried.
    private final Map<String, ItemStack> beeIcons = new HashMap<>();
    // One display per foundation requirement key, so the alternative list is resolved once and
    // shared by every icon and tooltip for that requirement.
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

    // The draft starts as the machine's current target, so the text field opens showing it.
    public LargeBeeBreederGui(LargeBeeBreeder multiblock) {
        super(multiblock);
        this.targetDraft = multiblock.getTargetBeeSpecies();
    }

    /*
     * Registration
     */

    @Override
    @SuppressWarnings("unchecked")
    protected void registerSyncValues(PanelSyncManager sync) {
        super.registerSyncValues(sync);
        // These three progress handlers are looked up by name in the sync manager rather than
        // created here. cycleProgress and the arrow tooltips read them.
        progressTime = sync.findSyncHandler("progressTime", IntSyncValue.class);
        maxProgressTime = sync.findSyncHandler("maxProgressTime", IntSyncValue.class);
        machineActive = sync.findSyncHandler("machineActive", BooleanSyncValue.class);

        target = new StringSyncValue(multiblock::getTargetBeeSpecies);
        // The only value here allowed to sync client to server. Whatever arrives is cut to 256
        // characters before it replaces targetDraft.
        draft = (StringSyncValue) new StringSyncValue(
            () -> targetDraft,
            value -> targetDraft = value.length() > 256 ? value.substring(0, 256) : value).allowC2S();
        valid = new BooleanSyncValue(multiblock::isTargetInputValid);
        pending = new IntSyncValue(multiblock::getPendingPrincessOutputs);
        parallel = new IntSyncValue(multiblock::getMaxParallelBreedingSteps);
        bonus = new IntSyncValue(multiblock::getMutationChanceBonus);
        voltageTier = new IntSyncValue(multiblock::getBreedingVoltageTier);
        energy = new LongSyncValue(multiblock::getEuPerBreedingAttempt);
        // Sends a missing drone species only while every task is blocked. Otherwise it sends an
        // empty string, which missingText shows as nothing.
        missing = new StringSyncValue(() -> multiblock.isAllTasksBlocked() ? multiblock.getMissingDroneSpecies() : "");

        sync.syncValue("beeTarget", target);
        sync.syncValue("beeDraft", draft);
        sync.syncValue("beeValid", valid);
        sync.syncValue("beePending", pending);
        sync.syncValue("beeParallel", parallel);
        sync.syncValue("beeBonus", bonus);
        sync.syncValue("beeVoltageTier", voltageTier);
        sync.syncValue("beeEnergy", energy);
        sync.syncValue("beeMissing", missing);
        // Reacts to the left button only. The handler runs on both sides: the client rewrites the
        // draft to a canonical UID, trying the trimmed text first as a UID and then as a display
        // name. The server sets the machine target from its copy of the draft and, if that input
        // is valid, replaces the draft with the target the machine stored.
        sync.syncValue("beeApply", new InteractionSyncHandler().setOnMousePressed(mouse -> {
            if (mouse.mouseButton != 0) return;
            if (mouse.isClient()) {
                IAlleleBeeSpecies species = BeeBreedingHelper.getSpeciesByUID(targetDraft.trim());
                if (species == null) species = BeeBreedingHelper.getSpeciesByName(targetDraft.trim());
                if (species != null) draft.setStringValue(species.getUID());
            } else {
                multiblock.setTargetBeeSpecies(targetDraft);
                if (multiblock.isTargetInputValid()) targetDraft = multiblock.getTargetBeeSpecies();
            }
        }));

        // Archive names travel as UTF-8 strings. The client setter also rebuilds archivedSpecies
        // so both views of the archive stay consistent.
        GenericListSyncHandler<String> archiveSync = new GenericListSyncHandler<>(
            this::archiveSnapshot,
            value -> {
                archive = value;
                archivedSpecies = new HashSet<>(value);
            },
            ByteBufUtils::readUTF8String,
            (buf, item) -> ByteBufUtils.writeUTF8String(buf, item),
            String::equals,
            String::toString);
        // Route step tags travel as NBT. The last argument copies each tag, so the handler's
        // stored copy is not the object that later code mutates.
        GenericListSyncHandler<NBTTagCompound> routeSync = new GenericListSyncHandler<>(
            this::routeSnapshot,
            value -> steps = value,
            ByteBufUtils::readTag,
            (buf, item) -> ByteBufUtils.writeTag(buf, item),
            NBTTagCompound::equals,
            tag -> (NBTTagCompound) tag.func_74737_b());

        sync.syncValue("beeArchive", archiveSync);
        sync.syncValue(
            "beeReachable",
            new GenericListSyncHandler<>(
                this::reachableSnapshot,
                value -> reachable = value,
                ByteBufUtils::readUTF8String,
                (buf, item) -> ByteBufUtils.writeUTF8String(buf, item),
                String::equals,
                String::toString));
        sync.syncValue("beeRoute", routeSync);
        sync.syncValue(
            "beeMissingFoundations",
            new GenericListSyncHandler<>(
                () -> {
                    List<NBTTagCompound> tags = new ArrayList<>();
                    for (FoundationRequirement requirement : multiblock.getMissingFoundations()) tags
                        .add(requirement.toNBT());
                    return tags;
                },
                value -> missingFoundations = value,
                ByteBufUtils::readTag,
                (buf, item) -> ByteBufUtils.writeTag(buf, item),
                NBTTagCompound::equals,
                tag -> (NBTTagCompound) tag.func_74737_b()));
        sync.syncValue(
            "beeActiveSteps",
            new GenericListSyncHandler<>(
                this::activeSnapshot,
                value -> {
                    activeSteps = value;
                    activeSpecies = new HashSet<>();
                    for (NBTTagCompound step : value) activeSpecies.add(step.func_74779_i("result"));
                },
                ByteBufUtils::readTag,
                (buf, item) -> ByteBufUtils.writeTag(buf, item),
                NBTTagCompound::equals,
                tag -> (NBTTagCompound) tag.func_74737_b()));
    }

    // Converts the machine's running steps into tags with the same keys as route steps. The chance
    // is the step's own value capped at 100, with no mutation bonus added here.
    private List<NBTTagCompound> activeSnapshot() {
        List<NBTTagCompound> snapshot = new ArrayList<>();
        for (BeeBreedingHelper.BreedingStep step : multiblock.getActiveBreedingSteps()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("parent1", step.parent1);
            tag.func_74778_a("parent2", step.parent2);
            tag.func_74778_a("result", step.result);
            tag.func_74780_a("chance", Math.min(100, step.chance));
            snapshot.add(tag);
        }
        return snapshot;
    }

    // This getter and the route and reachable getters all call refreshSnapshots first. Whichever
    // one the sync manager polls first does the rebuild, and the others find the revision
    // unchanged and return the cached list.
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

    // Does no work unless the machine's breeding revision changed since the last call.
    private void refreshSnapshots() {
        if (cachedRevision == multiblock.getBreedingRevision()) return;
        cachedRevision = multiblock.getBreedingRevision();

        // Sorted copy, so an unchanged archive compares equal and the costly reachable search
        // reruns only when the archive contents really change.
        List<String> nextArchive = new ArrayList<>(multiblock.getSpeciesArchive().getSpecies());
        Collections.sort(nextArchive);
        if (!serverArchive.equals(nextArchive)) {
            serverArchive = nextArchive;
            serverReachable = BeeBreedingPlanner.findReachableSpecies(new HashSet<>(serverArchive));
        }

        String currentTarget = multiblock.getTargetBeeSpecies();
        // A new target invalidates the merged route, so the previous target's steps are dropped
        // before the current steps are merged in.
        if (!serverRouteTarget.equals(currentTarget)) {
            serverRouteTarget = currentTarget;
            serverRoute.clear();
        }

        // Merges the machine's current steps over the kept ones; a later step with the same result
        // replaces an earlier one. Entries are then removed if their result is neither still
        // pending nor archived. For a route A then B toward target C: once B is bred and the
        // machine lists only C, B stays because it is archived.
        Set<String> remaining = new HashSet<>();
        for (BeeBreedingHelper.BreedingStep step : multiblock.getBreedingSteps()) {
            remaining.add(step.result);
            serverRoute.put(step.result, step);
        }
        serverRoute.entrySet()
            .removeIf(
                entry -> !remaining.contains(entry.getKey()) && !multiblock.getSpeciesArchive()
                    .hasSpecies(entry.getKey()));

        serverSteps = new ArrayList<>();
        for (BeeBreedingHelper.BreedingStep step : serverRoute.values()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("parent1", step.parent1);
            tag.func_74778_a("parent2", step.parent2);
            tag.func_74778_a("result", step.result);
            // The displayed chance includes the machine's mutation bonus, capped at 100. For
            // example, 15 plus a bonus of 10 shows 25, and 95 plus 10 shows 100.
            tag.func_74780_a("chance", Math.min(100, step.chance + multiblock.getMutationChanceBonus()));
            tag.func_74768_a("requiredVoltageTier", LargeBeeBreeder.getSpeciesVoltageTier(step.result));
            NBTTagList foundations = new NBTTagList();
            for (FoundationRequirement requirement : step.foundations) {
                NBTTagCompound foundation = requirement.toNBT();
                // When the machine can find a matching foundation, that stack is stored under
                // present. foundationTooltipLine then names that stack and adds a green check
                // mark.
                ItemStack present = multiblock.findFoundation(requirement);
                if (present != null) foundation.func_74782_a(
                    "present",
                    present.func_77955_b(new NBTTagCompound()));
                foundations.func_74742_a(foundation);
            }
            tag.func_74782_a("foundations", foundations);
            serverSteps.add(tag);
        }
    }

    /*
     * Layout
     */

    protected int getBasePanelWidth() {
        // 244 is the 232 px page plus 6 px of padding on each side.
        return 244;
    }

    @Override
    protected int getBasePanelHeight() {
        // 230 = 6 top padding + 18 tab row + 4 tab margin + 196 page body + 6 bottom padding.
        return 230;
    }

    public Flow createMainColumn(ModularPanel panel, PanelSyncManager sync) {
        // Four 55 px tabs with 4 px gaps fill exactly 232 px, the page width.
        Flow tabs = Flow.row()
            .size(PAGE_WIDTH, 18)
            .marginBottom(4);
        tabs.child(tab(0, "run", GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_ON));
        tabs.child(tab(1, "archive", new ItemDrawable(Items.field_151122_aG)));
        tabs.child(tab(2, "reachable", new ItemDrawable(Items.field_151015_O)));
        tabs.child(tab(3, "route", new ItemDrawable(Items.field_151148_bJ)));

        // The player inventory is laid over the lower part of the page body, at y 120 just below
        // the 114 px pages.
        Flow inventory = Flow.column()
            .pos(0, PAGE_HEIGHT + 6)
            .size(PAGE_WIDTH, 76)
            .child(createInventoryRow(panel, sync));
        // Pages must be added in tab index order. The route page (index 3) fills the whole body,
        // so the inventory overlay is switched off while it is shown.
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

    // The last tab gets no right margin so the row sums to PAGE_WIDTH. The overlay draws a 14 px
    // icon at the left and the scaled label in the remaining 34 px.
    private PageButton tab(int index, String key, IDrawable icon) {
        IKey label = IKey.lang("gtnl.bee_breeder.tab_" + key)
            .scale(0.75F)
            .color(0xFF202020)
            .shadow(false);
        return new PageButton(index, pages).size(55, 18)
            .marginRight(index == 3 ? 0 : 4)
            .background(false, GTGuiTextures.BUTTON_STANDARD)
            .background(true, GTGuiTextures.BUTTON_STANDARD_PRESSED)
            .overlay((ctx, x, y, width, height, theme) -> {
                icon.draw(ctx, x + 3, y + 2, 14, 14, theme);
                label.draw(ctx, x + 19, y + 3, 34, 12, theme);
            })
            .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.bee_breeder." + key)));
    }

    private ParentWidget<?> operationPage(ModularPanel panel, PanelSyncManager sync) {
        ParentWidget<?> page = new ParentWidget<>().pos(0, 0)
            .size(PAGE_WIDTH, PAGE_HEIGHT);

        // A 184 px draft field that also accepts bee stacks dragged from the recipe viewer,
        // followed by the 44 px apply button at x 188.
        page.child(
            new BeeSpeciesDropTextField().value(draft)
                .setMaxLength(256)
                .autoUpdateOnChange(true)
                .pos(0, 0)
                .size(PAGE_WIDTH - 48, 18)
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.bee_breeder.target_hint"))
                    .addLine(IKey.lang("gtnl.bee_breeder.draft_hint"))));
        // Pressing the button goes through the beeApply interaction. The tooltip updates live to
        // show the invalid-target text while the machine reports the current target input as
        // invalid.
        page.child(
            new ButtonWidget<>().pos(PAGE_WIDTH - 44, 0)
                .size(44, 18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .hoverBackground(GTGuiTextures.BUTTON_STANDARD_PRESSED)
                .overlay(IKey.lang("gtnl.bee_breeder.apply"))
                .syncHandler("beeApply")
                .tooltipAutoUpdate(true)
                .tooltipBuilder(
                    t -> t.addLine(IKey.lang(valid.getBoolValue() ? "gtnl.bee_breeder.draft_hint" : "gtnl.bee_breeder.invalid_target"))));

        // Row at y 22 is split into two halves: the chance of the previewed step on the left and
        // the route percentage on the right. routeProgress 0.4 shows as 40.
        page.child(
            fittedText(this::previewChance, 0, 22, PAGE_WIDTH / 2 - 2, 0.85F).tooltipAutoUpdate(true)
                .tooltipBuilder(
                    t -> t.addLine(tr("gtnl.bee_breeder.current_target", speciesOrEmpty(target.getStringValue())))));
        page.child(
            fittedText(() -> tr("gtnl.bee_breeder.total_progress", Math.round(routeProgress() * 100)), PAGE_WIDTH / 2 + 8, 22, PAGE_WIDTH / 2 - 8, 0.85F).tooltipAutoUpdate(true)
                .tooltipBuilder(
                    t -> t.addLine(routeProgressText())
                        .addLine(IKey.lang("gtnl.bee_breeder.route_session"))));

        // Preview row at y 38: parent1 slot at 20, a plus sign, parent2 slot at 60, the progress
        // arrow at 104, the result slot at 156 and its name in the last 52 px, ending at 232.
        page.child(beeSlot(() -> previewSpecies("parent1"), 20, 38));
        page.child(text(() -> "+", 44, 41, 10));
        page.child(beeSlot(() -> previewSpecies("parent2"), 60, 38));
        page.child(
            breedingArrow(this::previewStep, this::previewProgress, 104, 38).tooltipAutoUpdate(true)
                .tooltipBuilder(t -> {
                    // Progress times are in ticks; dividing by 20 gives seconds, so 120 of 400
                    // ticks reads as 6.0 of 20.0.
                    t.addLine(
                        tr(
                            "gtnl.bee_breeder.attempt_time",
                            progressTime.getIntValue() / 20d,
                            maxProgressTime.getIntValue() / 20d));
                    t.addLine(tr("gtnl.bee_breeder.energy", energy.getLongValue(), bonus.getIntValue()));
                }));
        page.child(beeSlot(() -> previewSpecies("result"), 156, 38));
        page.child(fittedText(() -> speciesOrEmpty(previewSpecies("result")), 180, 41, 52, 0.75F));

        page.child(
            fittedText(
                () -> tr("gtnl.bee_breeder.overview", pending.getIntValue(), archive.size(), parallel.getIntValue()),
                0,
                58,
                PAGE_WIDTH,
                0.8F).tooltipAutoUpdate(true)
                    .tooltipBuilder(t -> t.addLine(routeProgressText())
                        .addLine(tr("gtnl.bee_breeder.energy", energy.getLongValue(), bonus.getIntValue()))));
        // The terminal row sits at y 72 with height 42, ending at 114, the page height.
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
        // The right padding of 64 leaves room for the corner buttons. The missing foundation list
        // is enabled only while missingFoundations has entries.
        return super.createTerminalTextWidget(sync, panel).paddingRight(64)
            .child(terminalText(this::missingText))
            .child(
                new MissingFoundationsWidget().width(PAGE_WIDTH - 72)
                    .setEnabledIf(widget -> !missingFoundations.isEmpty()));
    }

    @Override
    protected Flow createTerminalRightCornerColumn(ModularPanel panel, PanelSyncManager sync) {
        // Each corner widget is built only when the machine reports support for it.
        return Flow.row()
            .coverChildren()
            .rightRel(0f, 6, 0f)
            .bottomRel(0f, 6, 0f)
            .childIf(multiblock.supportsShutdownReasonHoverable(), () -> createShutdownReasonHoverableTerminal(sync))
            .childIf(multiblock.supportsMaintenanceIssueHoverable(), () -> createMaintIssueHoverableTerminal(sync))
            .childIf(multiblock.supportsLogo(), () -> makeLogoWidget(sync, panel));
    }

    // Builds one species grid. The archive and reachable pages share this code and differ only in
    // their SpeciesListView and message keys.
    private ParentWidget<?> speciesPage(SpeciesListView view, String hintKey, String emptyKey) {
        ParentWidget<?> page = new ParentWidget<>().pos(0, 0)
            .size(PAGE_WIDTH, PAGE_HEIGHT);

        page.child(
            new TextFieldWidget().value(view.search)
                .setMaxLength(128)
                .autoUpdateOnChange(true)
                .pos(0, 0)
                .size(PAGE_WIDTH, 18)
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.bee_breeder." + hintKey))));

        // Slot positions use a 22 px pitch: index 13 is column 3, row 1, so it sits at x 7+66=73
        // and y 24+22=46. A slot is hidden when its grid position has no species on the current
        // page.
        for (int index = 0; index < SPECIES_PER_PAGE; index++) {
            int slot = index;
            page.child(
                beeSlot(() -> view.uid(slot), 7 + (index % SPECIES_COLUMNS) * 22, 24 + (index / SPECIES_COLUMNS) * 22).setEnabledIf(widget -> !view.uid(slot).isEmpty())
                    .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.bee_breeder.select_species")))
                    .onMousePressed(button -> {
                        // A left click copies the species into the draft and jumps to the run
                        // page. The handler returns true for every button, so clicks never pass
                        // through to widgets below.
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

        // Shown in place of the grid when the search leaves nothing to list.
        page.child(
            IKey.lang("gtnl.bee_breeder." + emptyKey)
                .asWidget()
                .pos(6, 38)
                .size(PAGE_WIDTH - 12, 44)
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
                    // The page index is clamped at 0 and at pageCount()-1. pageCount is at least
                    // 1, so the upper bound is never negative.
                    if (button == 0) view.page = Math.max(0, view.page - 1);
                    return true;
                }));
        page.child(
            new ButtonWidget<>().pos(PAGE_WIDTH - 18, 96)
                .size(18, 16)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(IKey.str(">"))
                .onMousePressed(button -> {
                    if (button == 0) view.page = Math.min(view.pageCount() - 1, view.page + 1);
                    return true;
                }));
        // The page number is shown one-based, so the first page reads as 1 of pageCount.
        page.child(
            text(
                () -> tr(
                    "gtnl.bee_breeder.archive_count",
                    view.filtered()
                        .size(),
                    view.page + 1,
                    view.pageCount()),
                24,
                98,
                PAGE_WIDTH - 48).alignment(Alignment.CENTER));

        return page;
    }

    private ParentWidget<?> routePage() {
        ParentWidget<?> page = new ParentWidget<>().pos(0, 0)
            .size(PAGE_WIDTH, PAGE_BODY_HEIGHT);

        // The viewport is built with vertical scroll data; the horizontal data is attached
        // afterwards and both are also handed to the route widget, which scrolls them itself when
        // dragging, zooming and focusing.
        VerticalScrollData vertical = new VerticalScrollData();
        HorizontalScrollData horizontal = new HorizontalScrollData();
        ScrollWidget<?> viewport = new BreedingRouteViewport(vertical).showScrollShadows(false)
            .pos(0, 18)
            .size(PAGE_WIDTH, ROUTE_HEIGHT)
            .background(IDrawable.EMPTY);
        viewport.getScrollArea()
            .setScrollDataX(horizontal);
        // Assigned here before any input can arrive; BreedingRouteViewport's mouse handlers and
        // the focus button reach the route widget through this field.
        routeWidget = new BreedingRouteWidget(viewport, vertical, horizontal);
        viewport.child(routeWidget);

        page.child(progressArrow(this::routeProgress, 0, 0));
        page.child(
            fittedText(this::routeProgressText, 24, 3, PAGE_WIDTH - 48, 0.8F).tooltipAutoUpdate(true)
                .tooltipBuilder(
                    t -> t.addLine(IKey.lang("gtnl.bee_breeder.route_session"))
                        .addLine(IKey.lang("gtnl.bee_breeder.route_hint"))));
        page.child(
            new ButtonWidget<>().pos(PAGE_WIDTH - 18, 0)
                .size(18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(new ItemDrawable(Items.field_151111_aL).asIcon())
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.bee_breeder.focus_target")))
                .onMousePressed(button -> {
                    if (button == 0) routeWidget.focusTarget();
                    return true;
                }));
        page.child(viewport);
        // Message shown over the empty viewport while no target is set.
        page.child(
            IKey.lang("gtnl.bee_breeder.no_steps")
                .asWidget()
                .pos(12, 34)
                .size(PAGE_WIDTH - 24, 54)
                .color(0xFF202020)
                .shadow(false)
                .setEnabledIf(widget -> target.getStringValue()
                    .isEmpty()));

        return page;
    }

    /*
     * Progress
     */

    private double cycleProgress() {
        // Returns a fraction from 0 to 1 of the current machine cycle, for example 30 of 120 ticks
        // gives 0.25. It is 0 when the machine is idle or the maximum time is 0, which also avoids
        // dividing by zero.
        int duration = maxProgressTime.getIntValue();
        return machineActive.getBoolValue() && duration > 0
            ? Math.max(0D, Math.min(1D, (double) progressTime.getIntValue() / duration))
            : 0D;
    }

    // Counts route steps whose result species is already archived.
    private int completedRouteSteps() {
        int count = 0;
        for (NBTTagCompound step : steps) {
            if (archivedSpecies.contains(step.func_74779_i("result"))) count++;
        }
        return count;
    }

    // An archived target counts as fully done even if route steps remain. Otherwise the value is
    // the completed share, for example 2 of 5 steps gives 0.4, and an empty route gives 0.
    private double routeProgress() {
        if (archivedSpecies.contains(target.getStringValue())) return 1D;
        return steps.isEmpty() ? 0D : (double) completedRouteSteps() / steps.size();
    }

    // The unlocked text needs a non-empty target; with no target the meter text is shown with its
    // step counts.
    private String routeProgressText() {
        if (!target.getStringValue()
            .isEmpty() && archivedSpecies.contains(target.getStringValue())) {
            return tr("gtnl.bee_breeder.unlocked");
        }
        return tr("gtnl.bee_breeder.route_meter", completedRouteSteps(), steps.size());
    }

    // Returns null for an empty UID, which leaves a slot blank. Other UIDs are looked up once and
    // cached in beeIcons.
    private ItemStack beeIcon(String uid) {
        if (uid.isEmpty()) return null;
        if (!beeIcons.containsKey(uid)) beeIcons.put(uid, BeeBreedingHelper.createDrone(uid));
        return beeIcons.get(uid);
    }

    /*
     * Text
     */

    private String missingText() {
        String uid = missing.getStringValue();
        return uid.isEmpty() ? ""
            : EnumChatFormatting.RED + tr("gtnl.bee_breeder.missing", BeeBreedingHelper.getSpeciesDisplayName(uid));
    }

    private static String speciesOrEmpty(String uid) {
        return uid.isEmpty() ? tr("gtnl.bee_breeder.unset") : BeeBreedingHelper.getSpeciesDisplayName(uid);
    }

    // Draws text at a scale and cuts it with an ellipsis if it would overflow. For example, at
    // scale 0.8 in 100 px, text wider than 125 unscaled px is trimmed to 119 px, with 6 px kept
    // free for the ellipsis.
    private static Widget<?> fittedText(Supplier<String> value, int x, int y, int width, float scale) {
        return new Widget<>().pos(x, y)
            .size(width, 12)
            .overlay((ctx, left, top, w, h, theme) -> {
                String full = value.get();
                String label = full;
                if (ctx.getFontRenderer()
                    .func_78256_a(full) * scale > w) {
                    label = ctx.getFontRenderer()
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
        return (TextWidget<?>) new TextWidget(IKey.dynamic(value)).fullWidth()
            .widgetTheme(GTWidgetThemes.DISPLAY_TEXT_WHITE);
    }

    private static String tr(String key, Object... args) {
        return StatCollector.func_74837_a(key, args);
    }

    // Arrow bound to a live progress value. The 20 is the texture's pixel size along the fill
    // direction.
    private static ProgressWidget progressArrow(DoubleSupplier progress, int x, int y) {
        return new ProgressWidget()
            .value(new DoubleValue.Dynamic(progress, null))
            .texture(GTGuiTextures.PROGRESSBAR_ARROW_STANDARD, 20)
            .direction(ProgressWidget.Direction.RIGHT)
            .pos(x, y)
            .size(20, 18);
    }

    // On each update the filled half switches to the green texture when the previewed step's
    // result is archived.
    private ProgressWidget breedingArrow(Supplier<NBTTagCompound> step, DoubleSupplier progress, int x, int y) {
        return progressArrow(progress, x, y).texture(ARROW_EMPTY, ARROW_FULL, 20)
            .onUpdateListener(
                widget -> {
                    NBTTagCompound current = step.get();
                    widget.texture(
                        ARROW_EMPTY,
                        current != null && archivedSpecies.contains(
                            current.func_74779_i("result")) ? ARROW_COMPLETE : ARROW_FULL,
                        20);
                });
    }

    // Chooses the step shown on the run page, in this priority: the first running step, then the
    // first route step whose parents are both archived, then the first step not yet bred, then the
    // step that produces the target. Route steps keep the server's merge order, so earlier entries
    // win ties.
    private NBTTagCompound previewStep() {
        if (!activeSteps.isEmpty()) return activeSteps.get(0);
        for (NBTTagCompound step : steps) {
            if (routeState(step).equals("ready")) return step;
        }
        for (NBTTagCompound step : steps) {
            if (!archivedSpecies.contains(step.func_74779_i("result"))) return step;
        }
        for (NBTTagCompound step : steps) {
            if (step.func_74779_i("result")
                .equals(target.getStringValue())) return step;
        }
        return null;
    }

    private double previewProgress() {
        NBTTagCompound step = previewStep();
        // With no step to preview, the arrow falls back to the raw machine cycle.
        return step == null ? cycleProgress() : stepProgress(step);
    }

    private String previewSpecies(String key) {
        NBTTagCompound step = previewStep();
        // With no step, the result slot shows the target itself and both parent slots stay empty.
        return step != null ? step.func_74779_i(key) : key.equals("result") ? target.getStringValue() : "";
    }

    private String previewChance() {
        if (!valid.getBoolValue()) {
            return EnumChatFormatting.DARK_RED + tr("gtnl.bee_breeder.invalid_short");
        }
        NBTTagCompound step = previewStep();
        if (step != null) {
            return tr("gtnl.bee_breeder.chance", step.func_74769_h("chance"));
        }
        // No step to preview means the route is finished or was never computed. The text shows
        // unlocked when the target is archived, and unset otherwise.
        return tr(archivedSpecies.contains(target.getStringValue()) ? "gtnl.bee_breeder.unlocked" : "gtnl.bee_breeder.unset");
    }

    // An 18 px slot-like button showing the drone for whatever species the supplier returns at
    // draw time; the tooltip is the item's own tooltip.
    private SlotLikeButtonWidget beeSlot(Supplier<String> species, int x, int y) {
        return new SlotLikeButtonWidget(() -> beeIcon(species.get())).pos(x, y)
            .size(18)
            .tooltipAutoUpdate(true)
            .tooltipBuilder(t -> {
                ItemStack stack = beeIcon(species.get());
                if (stack != null) {
                    t.addFromItem(stack);
                }
            });
    }

    // The order of checks sets precedence. An archived result is unlocked even if voltage is too
    // low, and too little voltage hides the active state. For example, a step needing tier 5 on a
    // tier-4 machine whose parents are archived reports low_voltage, not ready.
    private String routeState(NBTTagCompound step) {
        String result = step.func_74779_i("result");
        if (archivedSpecies.contains(result)) return "unlocked";
        if (voltageTier.getIntValue() < step.func_74762_e("requiredVoltageTier")) return "low_voltage";
        if (machineActive.getBoolValue() && activeSpecies.contains(result)) return "active";
        if (archivedSpecies.contains(step.func_74779_i("parent1"))
            && archivedSpecies.contains(step.func_74779_i("parent2"))) return "ready";
        return "waiting";
    }

    // Only active steps show partial progress; unlocked steps show full, and every other state
    // shows empty.
    private double stepProgress(NBTTagCompound step) {
        return switch (routeState(step)) {
            case "unlocked" -> 1D;
            case "active" -> cycleProgress();
            default -> 0D;
        };
    }

    // Uses the running copy of a step when one exists, so tooltips show the chance the active
    // snapshot sent for it.
    private NBTTagCompound currentStep(NBTTagCompound step) {
        for (NBTTagCompound active : activeSteps) {
            if (active.func_74779_i("result")
                .equals(
                    step.func_74779_i("result")))
                return active;
        }
        return step;
    }

    private void addRouteLink(BreedingRouteWidget canvas, RouteLink link) {
        // Each arrow is rotated about its start by the link angle, then shifted up by 9 px so the
        // 18 px tall arrow is centred on the line from parent to result.
        canvas.child(
            progressArrow(() -> stepProgress(link.result.step), link.x, link.y).size(link.length, 18)
                .texture(ROUTE_ARROW_EMPTY, ROUTE_ARROW_FULL, link.length)
                .transform((w, stack) -> {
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
                    t -> t.addLine(IKey.lang("gtnl.bee_breeder." + routeState(link.result.step)))
                        .addLine(tr("gtnl.bee_breeder.chance", currentStep(link.result.step).func_74769_h("chance")))));
    }

    // Requirements that share a key share one display and so cycle in step with each other.
    private FoundationDisplay foundationDisplay(NBTTagCompound tag) {
        FoundationRequirement requirement = FoundationRequirement.fromNBT(tag);
        return foundationDisplays.computeIfAbsent(requirement.key(), key -> new FoundationDisplay(requirement));
    }

    private ItemDisplayWidget foundationIcon(FoundationDisplay display) {
        // The icon reads the display's current stack each frame; the setter does nothing because
        // the icon is display-only.
        return new ItemDisplayWidget().item(new ObjectValue.Dynamic<>(ItemStack.class, display, value -> {}))
            .size(14)
            .disableThemeBackground(true)
            .disableHoverThemeBackground(true)
            .tooltipAutoUpdate(true)
            .tooltipBuilder(t -> {
                ItemStack stack = display.get();
                if (stack != null) t.addFromItem(stack);
            });
    }

    // A stack the machine actually found takes priority over the requirement's cycling name and
    // gets a check mark.
    private String foundationTooltipLine(NBTTagCompound tag) {
        ItemStack present = tag.func_74764_b("present") ? ItemStack.func_77949_a(tag.func_74775_l("present")) : null;
        String name = present == null ? foundationDisplay(tag).name()
            : present.func_82833_r();
        return tr("gtnl.bee_breeder.required_foundation", name) + (present == null ? ""
            : " " + EnumChatFormatting.GREEN + "✔" + EnumChatFormatting.RESET);
    }

    /*
     * Text field that accepts bee stacks dragged in from the recipe viewer.
     */
    private static final class BeeSpeciesDropTextField extends TextFieldWidget
        implements RecipeViewerGhostIngredientSlot<ItemStack> {

        BeeSpeciesDropTextField() {}

        /**
         * Accepts only left-button drops of bee stacks with a non-empty UID. It sets the field
         * text to the UID and calls onTextChanged so the text reaches the draft value like typed
         * input does.
         */
        public boolean handleDragAndDrop(@NotNull ItemStack stack, int button) {
            if (button != 0 || !BeeBreedingHelper.isBee(stack)) return false;
            String uid = BeeBreedingHelper.getBeeUID(stack);
            if (uid == null || uid.isEmpty()) return false;
            setText(uid);
            onTextChanged();
            return true;
        }
    }

    // Filtered, sorted and paged view over a list supplier.
    private static final class SpeciesListView {

        private final Supplier<List<String>> source;
        private StringValue search = new StringValue("");
        private List<String> lastSource;
        private List<String> filtered = Collections.emptyList();
        private String lastSearch;
        private int page;

        SpeciesListView(Supplier<List<String>> source) {
            this.source = source;
        }

        /**
         * The result is cached until the source list object or the trimmed lower-case query
         * changes. Any change resets the page to 0. A species matches when its UID or display name
         * contains the query, and matches are sorted by display name with the UID breaking ties.
         */
        private List<String> filtered() {
            List<String> values = source.get();
            String query = search.getStringValue()
                .trim()
                .toLowerCase(Locale.ROOT);
            if (lastSource == values && query.equals(lastSearch)) return filtered;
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
            filtered.sort(Comparator.comparing(BeeBreedingHelper::getSpeciesDisplayName)
                .thenComparing(uid -> uid));
            return filtered;
        }

        private int pageCount() {
            // Rounds up: 61 matches give (61+29)/30 = 3 pages. No matches still give 1 page, so
            // the counter and the next button stay in range.
            return Math.max(1, (filtered().size() + SPECIES_PER_PAGE - 1) / SPECIES_PER_PAGE);
        }

        /**
         * Maps a grid slot to the list: slot 5 on page 1 reads index 35. Slots past the end return
         * an empty string, which hides them.
         */
        private String uid(int row) {
            List<String> values = filtered();
            int index = page * SPECIES_PER_PAGE + row;
            return index < values.size() ? values.get(index) : "";
        }
    }

    /*
     * Widgets
     */

    private final class MissingFoundationsWidget extends ParentWidget<MissingFoundationsWidget> {

        /**
         * Reference to the last list rendered; the sync handler replaces the list on change, so an
         * identity check is enough.
         */
        private List<NBTTagCompound> previous;

        @Override
        public void onUpdate() {
            super.onUpdate();
            if (previous == missingFoundations) return;
            previous = missingFoundations;
            // Rebuilds one 16 px row per requirement, an icon and a name, then sets the height to
            // the total and asks for a resize so the enclosing terminal list lays out again.
            removeAll();
            int y = 0;
            for (NBTTagCompound tag : missingFoundations) {
                FoundationDisplay display = foundationDisplay(tag);
                child(foundationIcon(display).pos(0, y));
                child(
                    fittedText(
                        () -> EnumChatFormatting.AQUA + display.name(),
                        18,
                        y + 3,
                        PAGE_WIDTH - 90,
                        0.75F).tooltipAutoUpdate(true)
                            .tooltipBuilder(t -> {
                                ItemStack stack = display.get();
                                if (stack != null) t.addFromItem(stack);
                            }));
                y += 16;
            }
            height(y);
            scheduleResize();
        }
    }

    private final class BreedingRouteViewport extends ScrollWidget<BreedingRouteViewport> {

        private final Area contentClip = new Area();

        BreedingRouteViewport(VerticalScrollData vertical) {
            super(vertical);
        }

        @NotNull
        @Override
        public Interactable.Result onMousePressed(int button) {
            // Middle click resets zoom to 1 and recentres the target. A left click first cancels
            // any running zoom animation so it cannot fight a drag.
            if (button == 2) {
                routeWidget.resetView();
                return Interactable.Result.SUCCESS;
            }
            if (button == 0) routeWidget.stopZoom();
            return super.onMousePressed(button);
        }

        public boolean onMouseScroll(UpOrDown direction, int amount) {
            // Ctrl+scroll multiplies the target zoom by 1.2 per step, so from 1 two steps up give
            // 1.44, anchored at the mouse position.
            if (Interactable.hasControlDown()) {
                routeWidget.setZoom(
                    routeWidget.targetZoom * (float) Math.pow(1.2, direction.modifier),
                    getContext().getMouseX(),
                    getContext().getMouseY());
                return true;
            }
            routeWidget.stopZoom();

            ScrollArea area = getScrollArea();
            // Plain scroll moves the horizontal bar when it is active and either Shift is held or
            // the vertical bar is inactive; otherwise it moves the vertical bar.
            var bar = area.getScrollX()
                .isScrollBarActive(area) && (Interactable.hasShiftDown() || !area.getScrollY()
                    .isScrollBarActive(area)) ? area.getScrollX() : area.getScrollY();
            if (!bar.isScrollBarActive(area)) return false;

            int previous = bar.getScroll();
            bar.scrollBy(area, -direction.modifier * bar.getScrollSpeed());
            // Reports the scroll as handled when it moved, or when the bar is set to swallow
            // scrolling at its edge.
            return previous != bar.getScroll() || bar.isCancelScrollEdge();
        }

        public void preDraw(ModularGuiContext context, boolean transformed) {
            // On the untransformed pass, clips drawing to the visible scroll area so scaled route
            // content cannot spill outside the viewport.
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

    // Route canvas inside the viewport. It rebuilds its child widgets from the synced steps,
    // applies zoom through its child transform, and handles drag scrolling and anchored zoom.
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
        /**
         * zoom is the value currently drawn and moves during the animation, while targetZoom is
         * where the animation ends. The anchor fields hold the mouse position, and the content
         * fields hold the unscaled route point under it, so applyZoom can keep that point still.
         */
        private float zoom = 1F;
        private float targetZoom = 1F;
        private float zoomAnchorX;
        private float zoomAnchorY;
        private float zoomContentX;
        private float zoomContentY;
        private int dragX;
        private int dragY;
        private int startScrollX;
        private int startScrollY;

        BreedingRouteWidget(ScrollWidget<?> viewport, VerticalScrollData vertical, HorizontalScrollData horizontal) {
            this.viewport = viewport;
            this.vertical = vertical;
            this.horizontal = horizontal;
            // Starts at the viewport size less 4 px; updateCanvasSize grows it to the scaled
            // layout.
            pos(0, 0).size(ROUTE_WIDTH, ROUTE_HEIGHT - 4);
        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            String currentTarget = target.getStringValue();
            // Rebuilds only when the step list object or the target changes.
            if (lastSteps == steps && lastTarget.equals(currentTarget)) return;
            // The view refocuses on a new target, on the first build, and when the route first
            // becomes non-empty. Other rebuilds keep the player's scroll position.
            boolean targetChanged = !lastTarget.equals(currentTarget) || lastSteps == null
                || (lastSteps.isEmpty() && !steps.isEmpty());
            lastSteps = steps;
            lastTarget = currentTarget;
            if (targetChanged) stopZoom();
            layout = new RouteLayout(steps, currentTarget);
            // Link arrows are added before the node slots, so the slots come later in the child
            // order.
            removeAll();
            for (RouteLink link : layout.links) {
                addRouteLink(this, link);
            }
            for (RouteNode node : layout.nodes.values()) {
                // Parent nodes that are not produced by a route step get their voltage tier from
                // the species itself.
                int requiredTier = node.step == null ? LargeBeeBreeder.getSpeciesVoltageTier(node.uid)
                    : node.step.func_74762_e("requiredVoltageTier");
                child(
                    beeSlot(() -> node.uid, node.x, node.y).tooltipBuilder(t -> {
                        t.addLine(tr("gtnl.bee_breeder.required_voltage", GTValues.VN[requiredTier]));
                        if (voltageTier.getIntValue() < requiredTier) {
                            t.addLine(EnumChatFormatting.RED + tr("gtnl.bee_breeder.low_voltage"));
                        }
                        if (node.step == null) return;
                        String state = routeState(node.step);
                        if (!state.equals("low_voltage")) {
                            t.addLine(IKey.lang("gtnl.bee_breeder." + state));
                        }
                        t.addLine(tr("gtnl.bee_breeder.chance", currentStep(node.step).func_74769_h("chance")));
                        NBTTagList tooltipFoundations = node.step.func_150295_c("foundations", 10);
                        for (int j = 0; j < tooltipFoundations.func_74745_c(); j++) {
                            t.addLine(foundationTooltipLine(tooltipFoundations.func_150305_b(j)));
                        }
                    }));
                if (node.step == null) continue;

                // Foundation icons stack under the slot at 16 px each, matching the space
                // RouteNode.height reserves for them.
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
                // Clamps the scroll so that a smaller rebuilt layout does not leave it past the
                // end.
                vertical.clamp(viewport.getScrollArea());
                horizontal.clamp(viewport.getScrollArea());
            }
        }

        private void focusTarget() {
            stopZoom();
            RouteNode node = layout.nodes.get(target.getStringValue());
            // Scrolls so the target row is 10 px from the top and the centre of its 18 px slot is
            // in the horizontal middle of the view. For example, a target at x 300 at zoom 1 in a
            // 228 px view scrolls to 309-114 = 195.
            vertical.scrollTo(viewport.getScrollArea(), node == null ? 0 : Math.round((node.y - 10) * zoom));
            horizontal.scrollTo(
                viewport.getScrollArea(),
                node == null ? 0
                    : Math.round(contentOffsetX() + (node.x + 9) * zoom)
                        - horizontal.getFullVisibleSize(viewport.getScrollArea()) / 2);
        }

        private void resetView() {
            stopZoom();
            targetZoom = 1F;
            zoom = 1F;
            updateCanvasSize();
            focusTarget();
        }

        /**
         * Centres content narrower than the viewport, then scales around the shifted origin.
         */
        public void transformChildren(IViewportStack stack) {
            stack.translate(contentOffsetX(), 0);
            stack.scale(zoom, zoom);
        }

        private float contentOffsetX() {
            // Layout width is at least 228, so this is non-zero only below zoom 1. For example, at
            // width 228 and zoom 0.5 the offset is (228-114)/2 = 57.
            return Math.max(0F, (ROUTE_WIDTH - layout.width * zoom) / 2F);
        }

        /**
         * Ignores requests that clamp to the current target. Otherwise it records the content
         * point under the anchor at the current zoom and animates from the current zoom to the new
         * one.
         */
        private void setZoom(float value, float anchorX, float anchorY) {
            float nextZoom = Math.max(MIN_ROUTE_ZOOM, Math.min(MAX_ROUTE_ZOOM, value));
            if (nextZoom == targetZoom) return;
            zoomAnimation.stop(true);
            zoomAnchorX = anchorX;
            zoomAnchorY = anchorY;
            zoomContentX = (horizontal.getScroll() + anchorX - contentOffsetX()) / zoom;
            zoomContentY = (vertical.getScroll() + anchorY) / zoom;
            targetZoom = nextZoom;
            zoomAnimation.bounds(zoom, targetZoom)
                .animate();
        }

        /**
         * Each animation frame resizes the canvas and sets the scroll so the recorded content
         * point stays under the anchor. For example, scroll 0 with anchor 50 at zoom 1 gives
         * content 50; at zoom 2 the scroll becomes 100-50 = 50.
         */
        private void applyZoom(double value) {
            zoom = (float) value;
            updateCanvasSize();
            horizontal.scrollTo(
                viewport.getScrollArea(),
                Math.round(contentOffsetX() + zoomContentX * zoom - zoomAnchorX));
            vertical.scrollTo(viewport.getScrollArea(), Math.round(zoomContentY * zoom - zoomAnchorY));
        }

        private void updateCanvasSize() {
            // The canvas never becomes smaller than the viewport, so the scroll bars stay inactive
            // when the whole route fits.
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
         * Setting targetZoom to the drawn zoom makes the next Ctrl+scroll multiply from what is on
         * screen.
         */
        private void stopZoom() {
            zoomAnimation.stop(true);
            targetZoom = zoom;
        }

        @Override
        public void dispose() {
            stopZoom();
            super.dispose();
        }

        @NotNull
        public Interactable.Result onMousePressed(int button) {
            if (button != 0) return Interactable.Result.IGNORE;
            stopZoom();
            dragX = getContext().getAbsMouseX();
            dragY = getContext().getAbsMouseY();
            startScrollX = horizontal.getScroll();
            startScrollY = vertical.getScroll();
            return Interactable.Result.SUCCESS;
        }

        public void onMouseDrag(int button, long timeSinceClick) {
            if (button != 0) return;
            // Scroll follows the mouse in reverse: dragging 30 px right lowers the horizontal
            // scroll by 30, so the content moves with the cursor.
            vertical.scrollTo(viewport.getScrollArea(), startScrollY + dragY - getContext().getAbsMouseY());
            horizontal.scrollTo(viewport.getScrollArea(), startScrollX + dragX - getContext().getAbsMouseX());
        }
    }

    // Supplies the stack to draw for a foundation requirement, cycling through its alternatives.
    private static final class FoundationDisplay implements Supplier<ItemStack> {

        private final FoundationRequirement requirement;
        private ItemStack[] alternatives;

        FoundationDisplay(FoundationRequirement requirement) {
            this.requirement = requirement;
        }

        @Override
        public ItemStack get() {
            // Alternatives are resolved once, through NEI's PositionedStack. An empty candidate
            // list returns null and is not cached, so it is asked for again on the next call.
            if (alternatives == null) {
                List<ItemStack> candidates = requirement.getAlternatives();
                if (candidates.isEmpty()) return null;
                alternatives = new PositionedStack(candidates, 0, 0).items;
            }
            // Shows one alternative per second: with 3 alternatives, second 7 shows index 7 mod 3
            // = 1.
            return alternatives.length == 0 ? null
                : alternatives[(int) ((System.currentTimeMillis() / 1000L) % alternatives.length)];
        }

        private String name() {
            ItemStack stack = get();
            return stack == null ? tr("gtnl.bee_breeder.foundation_unavailable") : stack.func_82833_r();
        }
    }

    private static final class RouteArrowTexture extends UITexture {

        /**
         * Selects the top (empty) or bottom (filled) half of the standard arrow texture, with an
         * optional tint colour.
         */
        RouteArrowTexture(boolean full, int color) {
            super(
                GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getLocation(),
                0F,
                full ? 0.5F : 0F,
                1F,
                full ? 1F : 0.5F,
                ColorType.DEFAULT,
                false,
                color);
        }

        @Override
        public void draw(float x, float y, float width, float height) {
            drawArrow(x, y, width, height, 0F, width, 0F, 1F);
        }

        /**
         * A progress bar passes the drawn part's width and its u range. Dividing by the u span
         * recovers the full arrow width, so the head keeps its size. For example, 30 px drawn for
         * u 0 to 0.5 is half of a 60 px arrow.
         */
        public void drawSubArea(float x, float y, float width, float height, float uStart, float vStart, float uEnd,
            float vEnd, WidgetTheme theme) {
            if (uEnd <= uStart) return;
            applyColor(ColorType.DEFAULT.getColor(theme));
            float fullWidth = width / (uEnd - uStart);
            drawArrow(x, y, fullWidth, height, uStart * fullWidth, uEnd * fullWidth, vStart, vEnd);
        }

        // Only the shaft stretches; the tail and the 10 px arrow head keep their size.
        private void drawArrow(float x, float y, float width, float height, float from, float to, float vStart,
            float vEnd) {
            // Tail is the first pixel (source 0 to 0.05), the shaft runs to 10 px before the end
            // (source 0.05 to 0.5), and the head fills the last 10 px (source 0.5 to 1).
            drawSlice(x, y, height, from, to, 0F, 1F, 0F, 0.05F, vStart, vEnd);
            drawSlice(x, y, height, from, to, 1F, width - 10F, 0.05F, 0.5F, vStart, vEnd);
            drawSlice(x, y, height, from, to, width - 10F, width, 0.5F, 1F, vStart, vEnd);
        }

        private void drawSlice(float x, float y, float height, float from, float to, float start, float end,
            float sourceStart, float sourceEnd, float vStart, float vEnd) {
            // Intersects the visible range with this slice and maps the overlap proportionally
            // into the slice's source range. For example, a 1 to 50 shaft cut at 30 samples source
            // u 0.05 to about 0.316. The drawn x is shifted by from, so the visible part starts at
            // x.
            float left = Math.max(from, start);
            float right = Math.min(to, end);
            if (right <= left || end <= start) return;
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

    // A species in the route tree; parents are the species bred to make it, one depth deeper.
    private static final class RouteNode {

        private String uid;
        private List<RouteNode> parents = new ArrayList<>(2);
        private NBTTagCompound step;
        private int depth;
        private int x;
        private int y;

        RouteNode(String uid) {
            this.uid = uid;
        }

        private int height() {
            // 18 px slot plus 16 px per required foundation drawn beneath it.
            return 18 + (step == null ? 0 : step.func_150295_c("foundations", 10).func_74745_c() * 16);
        }
    }

    private static final class RouteLink {

        private RouteNode result;
        private int x;
        private int y;
        private int length;
        private float angle;

        /**
         * Parents sit below their result, so each arrow ends 2 px under the result node and its
         * foundations. It ends centred when there is one parent, and at the left or right of the
         * slot for input 0 or 1 otherwise.
         */
        RouteLink(RouteNode parent, RouteNode result, int input) {
            this.result = result;
            double toX = result.x + (result.parents.size() == 1 ? 9 : input == 0 ? -2 : 20);
            double toY = result.y + result.height() + 2;
            double dx = toX - parent.x - 9;
            double dy = toY - parent.y - 9;
            // Moves the start 11 px out from the parent's slot centre along the dominant axis, so
            // arrows begin just outside the 18 px slot. For straight-up lines dx is 0, 11/0 is
            // infinity, and the dy term is used.
            double inset = Math.min(11 / Math.abs(dx), 11 / Math.abs(dy));
            x = (int) Math.round(parent.x + 9 + dx * inset);
            y = (int) Math.round(parent.y + 9 + dy * inset);
            // Length and angle are measured from the shifted start, so the rotated arrow spans
            // exactly the visible gap.
            length = (int) Math.round(Math.hypot(toX - x, toY - y));
            angle = (float) Math.atan2(toY - y, toX - x);
        }
    }

    private static final class RouteLayout {

        private Map<String, RouteNode> nodes = new LinkedHashMap<>();
        private List<RouteLink> links = new ArrayList<>();
        private int width;
        private int height;

        /**
         * Breadth-first from the target, each step's two parents become child nodes. Parents are
         * stored under generated keys, so the same species can appear several times.
         */
        RouteLayout(List<NBTTagCompound> steps, String target) {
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

            Set<String> expanded = new HashSet<>();
            while (!pending.isEmpty()) {
                RouteNode result = pending.remove();
                result.step = byResult.get(result.uid);
                // A species is expanded only once. Later copies keep their step, so their
                // foundations show, but get no parents, which also stops cycles in the route data.
                if (result.step == null || !expanded.add(result.uid)) continue;
                for (String key : new String[] { "parent1", "parent2" }) {
                    String uid = result.step.func_74779_i(key);
                    // Skips empty parents, a species listed as its own parent, and a second parent
                    // equal to the first, so a same-species cross gets one node.
                    if (uid.isEmpty() || uid.equals(result.uid)
                        || result.parents.stream()
                            .anyMatch(existing -> existing.uid.equals(uid)))
                        continue;
                    RouteNode parent = new RouteNode(uid);
                    parent.depth = result.depth + 1;
                    result.parents.add(parent);
                    nodes.put("#parent:" + nodes.size(), parent);
                    pending.add(parent);
                }
            }

            int leaves = 0;
            for (RouteNode node : nodes.values()) if (node.parents.isEmpty()) leaves++;
            // Leaves are spaced 40 px apart with 24 px of margin, never narrower than the
            // viewport. For example, 8 leaves give width 344 and the first leaf centre at
            // (344-320)/2+20 = 32.
            width = Math.max(ROUTE_WIDTH, leaves * 40 + 24);
            int nextLeaf = (width - leaves * 40) / 2 + 20;
            // Depth-first walk from the target. Parents are pushed in reverse so parent1's subtree
            // takes the leaf positions left of parent2's. A target with no step is a single leaf
            // centred at x 105.
            if (!target.isEmpty()) pending.push(root);
            while (!pending.isEmpty()) {
                RouteNode node = pending.pop();
                if (node.parents.isEmpty()) {
                    node.x = nextLeaf - 9;
                    nextLeaf += 40;
                } else {
                    for (int i = node.parents.size() - 1; i >= 0; i--) {
                        pending.push(node.parents.get(i));
                    }
                }
            }

            List<RouteNode> ordered = new ArrayList<>(nodes.values());
            Map<Integer, Integer> rowHeights = new HashMap<>();
            // Each depth row is as tall as its tallest node plus 46 px. A plain depth-0 row of
            // 18+46 = 64 places depth 1 at y 74. Depths run from 0 with no gaps, since every
            // parent is exactly one deeper than its child.
            for (RouteNode node : ordered) rowHeights.merge(node.depth, node.height() + 46, Math::max);
            Map<Integer, Integer> rowPositions = new HashMap<>();
            int rowY = 10;
            for (int depth = 0; depth < rowHeights.size(); depth++) {
                rowPositions.put(depth, rowY);
                rowY += rowHeights.get(depth);
            }
            int bottom = 0;
            // Insertion order is breadth-first, so walking it backwards places every parent before
            // the node it feeds. Each inner node is then centred on its parents' average x:
            // parents at 23 and 63 give 43.
            for (int i = ordered.size() - 1; i >= 0; i--) {
                RouteNode node = ordered.get(i);
                if (!node.parents.isEmpty()) {
                    int sum = 0;
                    for (RouteNode parent : node.parents) sum += parent.x;
                    node.x = sum / node.parents.size();
                }
                node.y = rowPositions.get(node.depth);
                bottom = Math.max(bottom, node.y + node.height() + 10);
            }
            // One link per parent, indexed so RouteLink can pick the left or right end point.
            for (RouteNode node : nodes.values()) {
                for (int i = 0; i < node.parents.size(); i++) {
                    links.add(new RouteLink(node.parents.get(i), node, i));
                }
            }
            height = Math.max(ROUTE_HEIGHT - 4, bottom);
        }
    }
}
