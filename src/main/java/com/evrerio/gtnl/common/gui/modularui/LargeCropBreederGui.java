/*
 * Builds the two-sided screen for the large crop breeder multiblock: a run page, two searchable
 * seed lists, and a zoomable breeding-route tree, switched by four tabs. On the server, the
 * snapshot methods turn the machine's plan, archive and stored inputs into string and NBT lists,
 * rebuilding them only when a revision counter or a ten-unit time bucket changes. Sync handlers
 * carry those lists to the client, and their setters refill plain fields such as archive, route
 * and presentSubstrates. Widgets read those fields through suppliers every frame. Requirement tags
 * carry a crop#scope#index key, which ties each soil requirement on the server to the substrate
 * stack found for it, so the client can show a checkmark.
 */
package com.evrerio.gtnl.common.gui.modularui;

import codechicken.nei.PositionedStack;
import codechicken.nei.guihook.GuiContainerManager;

import com.cleanroommc.modularui.ModularUI;
import com.cleanroommc.modularui.animation.Animator;
import com.cleanroommc.modularui.api.UpOrDown;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.layout.IViewport;
import com.cleanroommc.modularui.api.layout.IViewportStack;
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
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.Interpolation;
import com.cleanroommc.modularui.value.DoubleValue;
import com.cleanroommc.modularui.value.ObjectValue;
import com.cleanroommc.modularui.value.StringValue;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.GenericListSyncHandler;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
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
import com.cleanroommc.modularui.widgets.PageButton;
import com.cleanroommc.modularui.widgets.PagedWidget;
import com.cleanroommc.modularui.widgets.ProgressWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.gtnewhorizon.cropsnh.api.IBreedingRequirement;
import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ICropMutation;
import com.gtnewhorizon.cropsnh.api.IMachineBreedingRequirement;
import com.gtnewhorizon.cropsnh.farming.SeedStats;
import com.gtnewhorizon.cropsnh.farming.registries.CropRegistry;
import com.gtnewhorizon.cropsnh.farming.requirements.SubSoilRequirement;
import com.evrerio.gtnl.common.machine.multiblock.LargeCropBreeder;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingChance;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingPlanner;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingRecipeRules;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingSubstrate;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.enums.GTValues;
import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.util.GTUtility;
import gregtech.common.modularui2.widget.SlotLikeButtonWidget;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.opengl.GL11;

/**
 * Widgets never hold synced data themselves. They call suppliers that read this class's fields, so
 * a sync setter only has to swap a list or refill a map for every widget to show the new state on
 * its next draw.
 */
public class LargeCropBreederGui extends GTNLMultiBlockBaseGui<LargeCropBreeder> {

    /**
     * 232 is the base panel width of 244 minus the column's 6 px padding on each side. The four 55
     * px tabs plus three 4 px gaps also add up to exactly 232.
     */
    private static final int WIDTH = 232;
    private static final int BODY_HEIGHT = 230;
    /**
     * Shown as 10 columns by 3 rows of 22 px cells, so SpeciesView splits its filtered list into
     * chunks of 30.
     */
    private static final int SPECIES_PER_PAGE = 30;
    private static final int ROUTE_WIDTH = 228;
    private static final int ROUTE_HEIGHT = 212;
    /**
     * Lower bound for ctrl-scroll zoom. setZoom still allows a smaller factor when the whole
     * layout needs it to fit the viewport.
     */
    private static final float MIN_ROUTE_ZOOM = 0.25F;
    private static final float MAX_ROUTE_ZOOM = 2F;
    /**
     * Extra vertical gap given to rows that contain a node with two or more parents. The
     * connection's junction line sits inside this gap.
     */
    private static final int JUNCTION_RISE = 24;
    /**
     * Indexed by stat - 1, where stat is decoded from the last wash result in washStatus.
     */
    private static final String[] WASH_STAT_KEYS = { "gtnl.crop_breeder.stat_growth", "gtnl.crop_breeder.stat_gain",
        "gtnl.crop_breeder.stat_resistance" };
    /**
     * The arrow variants draw a tail, a stretched shaft and a 10 px head. The line variants below
     * stretch only the shaft slice. A color of 0 means no tint, and the COMPLETE variants get the
     * green tint used for finished steps.
     */
    private static final UITexture ROUTE_ARROW_EMPTY = new RouteArrowTexture(false, 0);
    private static final UITexture ROUTE_ARROW_FULL = new RouteArrowTexture(true, 0);
    private static final UITexture ROUTE_ARROW_COMPLETE = new RouteArrowTexture(true, 0xFF55DD55);
    private static final UITexture ROUTE_LINE_EMPTY = new RouteArrowTexture(false, 0, false);
    private static final UITexture ROUTE_LINE_FULL = new RouteArrowTexture(true, 0, false);
    private static final UITexture ROUTE_LINE_COMPLETE = new RouteArrowTexture(true, 0xFF55DD55, false);

    /**
     * Shared by the tab buttons and the PagedWidget, so a tab click and pages.setPage(0) from a
     * species slot both switch the visible page.
     */
    private final PagedWidget.Controller pages = new PagedWidget.Controller();
    /**
     * Crop id to display stack. The archive sync clears it and fills it with the archived seed
     * stacks, whose stats the wash label reads. icon() then adds default analyzed seeds for any
     * other id on demand.
     */
    private final Map<String, ItemStack> icons = new HashMap<>();
    /**
     * Keyed by tag identity, not content. The route sync clears it because every sync brings new
     * requirement tag objects.
     */
    private final Map<NBTTagCompound, CatalystDisplay> catalystDisplays = new IdentityHashMap<>();
    /**
     * Server-side table from requirement key to soil requirement, in insertion order.
     * addRequirement fills it while routeSnapshot builds steps, and substrateSnapshot walks it to
     * look for matching stored inputs.
     */
    private final Map<String, CropBreedingSubstrate> soilRequirements = new LinkedHashMap<>();
    /**
     * Client-side table from requirement key to the substrate stack found on the server, rebuilt
     * on each substrate sync.
     */
    private final Map<String, ItemStack> presentSubstrates = new HashMap<>();
    private List<NBTTagCompound> substrateSnapshot = Collections.emptyList();
    /**
     * The MIN_VALUE sentinels cannot match a real revision or bucket, so the first server call
     * always builds a snapshot.
     */
    private int substrateRevision = Integer.MIN_VALUE;
    private long substrateTick = Long.MIN_VALUE;
    /**
     * Target crop that soilRequirements was collected for. A different target empties the table
     * before new steps add keys.
     */
    private String substrateTarget = "";
    private List<String> archive = Collections.emptyList();
    private List<String> reachable = Collections.emptyList();
    private Set<String> archiveSet = Collections.emptySet();
    private List<NBTTagCompound> route = Collections.emptyList();
    /**
     * Synthetic step shown on the run page when the route does not cover what is being bred. It is
     * reused and rewritten only when its crop or parent changes.
     */
    private final NBTTagCompound productionStep = new NBTTagCompound();
    /**
     * The lambdas read the field on every call, so a view sees the new list after a sync replaces
     * archive or reachable.
     */
    private final SpeciesView archiveView = new SpeciesView(() -> archive);
    private final SpeciesView reachableView = new SpeciesView(() -> reachable);
    /**
     * Holds the typed target text on both sides. It starts as the machine's current target, and
     * the draft sync keeps the two copies in step.
     */
    private String draftText;

    private StringSyncValue draft;
    private StringSyncValue target;
    private StringSyncValue active;
    private BooleanSyncValue valid;
    private BooleanSyncValue washingMode;
    private BooleanSyncValue washingOperation;
    private IntSyncValue progress;
    private IntSyncValue duration;
    private IntSyncValue chance;
    private IntSyncValue parallel;
    private IntSyncValue lastWash;
    private BreedingRouteWidget routeWidget;
    /**
     * Plan revision last turned into the route snapshot. substrateSnapshot compares against it to
     * know whether soilRequirements changed.
     */
    private int snapshotRevision = Integer.MIN_VALUE;
    private List<NBTTagCompound> snapshot = Collections.emptyList();
    private int archiveRevision = Integer.MIN_VALUE;
    private List<NBTTagCompound> archiveSnapshot = Collections.emptyList();

    public LargeCropBreederGui(LargeCropBreeder machine) {
        super(machine);
        this.draftText = machine.getTargetCrop();
    }

    @Override
    protected void registerSyncValues(PanelSyncManager sync) {
        super.registerSyncValues(sync);
        // Progress and duration come from handlers the base class registers under these names.
        // They are only looked up here, not created.
        progress = sync.findSyncHandler("progressTime", IntSyncValue.class);
        duration = sync.findSyncHandler("maxProgressTime", IntSyncValue.class);
        // The setter keeps at most the first 256 characters, so a longer value sent from a client
        // is cut before it reaches draftText.
        draft = new StringSyncValue(() -> draftText, value -> draftText = value.substring(0, Math.min(256, value.length())));
        // Allows the client to push its edits to the server. Without this the server would never
        // see typed text and apply would use a stale value.
        draft.allowC2S();
        target = new StringSyncValue(multiblock::getTargetCrop);
        active = new StringSyncValue(multiblock::getActiveCrop);
        valid = new BooleanSyncValue(multiblock::isTargetValid);
        washingMode = new BooleanSyncValue(multiblock::isWashingMode);
        sync.syncValue("cropWashingMode", washingMode);
        washingOperation = new BooleanSyncValue(multiblock::showsWashingOperation);
        sync.syncValue("cropWashingOperation", washingOperation);
        // Only the server toggles the mode, and only for a left click. The client half of the
        // press does nothing, and the new mode comes back through cropWashingMode.
        sync.syncValue("cropSwitchMode", new InteractionSyncHandler().setOnMousePressed(mouse -> {
            if (!mouse.isClient() && mouse.mouseButton == 0) {
                multiblock.toggleWashingMode();
            }
        }));
        chance = new IntSyncValue(multiblock::getSuccessChance);
        parallel = new IntSyncValue(multiblock::getCurrentParallel);
        lastWash = new IntSyncValue(multiblock::getLastWashResult);
        sync.syncValue("cropParallel", parallel);
        sync.syncValue("cropLastWash", lastWash);
        sync.syncValue("cropDraft", draft);
        sync.syncValue("cropTarget", target);
        sync.syncValue("cropActive", active);
        sync.syncValue("cropValid", valid);
        sync.syncValue("cropChance", chance);
        // Any button other than left is ignored on both sides.
        sync.syncValue("cropApply", new InteractionSyncHandler().setOnMousePressed(mouse -> {
            if (mouse.mouseButton != 0) return;
            if (mouse.isClient()) {
                // Resolve a typed display name to its crop id before applying
                String text = draftText.trim();
                // Nothing to resolve when the text is empty or already a registered id. The server
                // side then applies the draft as it stands.
                if (text.isEmpty() || CropRegistry.instance.get(text) != null) return;
                // Matches the text against localized crop names, ignoring case, in registration
                // order. The first match wins, and the draft is rewritten to that crop's id.
                for (ICropCard crop : CropRegistry.instance.getAllInRegistrationOrder()) {
                    if (name(crop.getId()).equalsIgnoreCase(text)) {
                        draft.setStringValue(crop.getId());
                        return;
                    }
                }
            } else multiblock.setTargetCrop(draftText);
        }));
        // Each entry is a serialized seed stack. Stacks that do not load or map to no crop are
        // skipped, so archive, archiveSet and icons stay consistent with each other.
        sync.syncValue("cropArchive", tagListSync(this::archiveSnapshot, value -> {
            List<String> crops = new ArrayList<>();
            // Clearing first drops default seed icons cached earlier, so archived crops show their
            // real archived stacks.
            icons.clear();
            for (NBTTagCompound tag : value) {
                ItemStack stack = ItemStack.func_77949_a(tag);
                ICropCard crop = stack == null ? null : CropRegistry.instance.get(stack, false);
                if (crop == null) continue;
                crops.add(crop.getId());
                icons.put(crop.getId(), stack);
            }
            archive = crops;
            // A hash set copy for the many contains checks made while drawing. The list keeps the
            // synced order for the species pages.
            archiveSet = new ObjectOpenHashSet<>(crops);
        }));
        // A plain list of crop ids. Strings are compared with equals to detect changes.
        sync.syncValue(
            "cropReachable",
            new GenericListSyncHandler<>(
                this::reachableSnapshot,
                value -> reachable = value,
                ByteBufUtils::readUTF8String,
                (buffer, entry) -> ByteBufUtils.writeUTF8String(buffer, entry),
                String::equals,
                entry -> entry));
        // Requirement tags inside the new route are new objects, so the identity-keyed catalyst
        // cache has to be dropped with the old route.
        sync.syncValue("cropRoute", tagListSync(this::routeSnapshot, value -> {
            route = value;
            catalystDisplays.clear();
        }));
        sync.syncValue(
            "cropSubstrates",
            tagListSync(this::substrateSnapshot, value -> {
                presentSubstrates.clear();
                for (NBTTagCompound tag : value) {
                    ItemStack stack = ItemStack.func_77949_a(tag.func_74775_l("present"));
                    if (stack != null) presentSubstrates.put(tag.func_74779_i("key"), stack);
                }
            }));
    }

    /**
     * The element comparator checks identity, not content. The server snapshot methods keep their
     * previous list when the contents are equal, so unchanged tags stay the same objects between
     * calls.
     */
    private static GenericListSyncHandler<NBTTagCompound> tagListSync(Supplier<List<NBTTagCompound>> getter,
        Consumer<List<NBTTagCompound>> setter) {
        return new GenericListSyncHandler<>(getter, setter, ByteBufUtils::readTag, ByteBufUtils::writeTag, (a, b) -> a == b, entry -> entry);
    }

    /**
     * The getters below run on both sides. On the client they return cached or empty lists,
     * because real values only come from the sync setters.
     */
    private boolean isServer() {
        return multiblock.getBaseMetaTileEntity().isServerSide();
    }

    private List<String> reachableSnapshot() {
        // The client always answers with an empty list and depends on the synced value alone.
        return isServer() ? multiblock.getPlan().reachable : Collections.emptyList();
    }

    /**
     * Server side: reports which soil requirements of the current route have a matching stack
     * among the machine's stored inputs.
     */
    private List<NBTTagCompound> substrateSnapshot() {
        if (!isServer()) return substrateSnapshot;
        // Runs the route snapshot first so soilRequirements and snapshotRevision match the current
        // plan before they are compared and walked.
        routeSnapshot();
        // Dividing by ten means the stored inputs are scanned at most once per bucket of ten units
        // of the world's counter while the plan is unchanged.
        long tick = multiblock.getBaseMetaTileEntity()
            .getWorld()
            .func_82737_E() / 10L;
        if (substrateRevision == snapshotRevision && substrateTick == tick) return substrateSnapshot;
        substrateRevision = snapshotRevision;
        substrateTick = tick;
        // With no soil requirements there is nothing to look up, and the empty list is cached
        // under the new revision and bucket.
        if (soilRequirements.isEmpty()) return substrateSnapshot = Collections.emptyList();
        List<ItemStack> inputs = multiblock.getStoredInputs();
        List<NBTTagCompound> result = new ArrayList<>();
        soilRequirements.forEach((key, requirement) -> {
            ItemStack present = LargeCropBreeder.findSubstrate(requirement, inputs);
            // Requirements with no matching input add no entry. The client treats a missing key as
            // not present.
            if (present == null) return;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("key", key);
            tag.func_74782_a("present", present.func_77955_b(new NBTTagCompound()));
            result.add(tag);
        });
        // The old list object is kept when the contents are equal, so unchanged data keeps its
        // identity for the element comparator.
        if (!result.equals(substrateSnapshot)) substrateSnapshot = result;
        return substrateSnapshot;
    }

    private List<NBTTagCompound> archiveSnapshot() {
        // The archive list is rebuilt only when the machine's archive revision moves. Ids with no
        // stored seed are skipped.
        if (!isServer() || archiveRevision == multiblock.getArchiveRevision()) return archiveSnapshot;
        archiveRevision = multiblock.getArchiveRevision();
        List<NBTTagCompound> result = new ArrayList<>();
        for (String id : multiblock.getArchivedCrops()) {
            ItemStack seed = multiblock.getArchivedSeed(id);
            if (seed != null) result.add(seed.func_77955_b(new NBTTagCompound()));
        }
        return archiveSnapshot = result;
    }

    /**
     * Server side: converts every mutation step of the machine's plan into a tag holding result,
     * parent0..n, parentRequirements0..n, eu, ticks and a requirements list. It also refills
     * soilRequirements as a side effect.
     */
    private List<NBTTagCompound> routeSnapshot() {
        if (!isServer() || snapshotRevision == multiblock.getPlanRevision()) return snapshot;
        snapshotRevision = multiblock.getPlanRevision();
        // A different target starts a fresh soil table. Otherwise keys rebuilt for the same crop,
        // scope and index overwrite their earlier entries.
        if (!substrateTarget.equals(multiblock.getTargetCrop())) {
            substrateTarget = multiblock.getTargetCrop();
            soilRequirements.clear();
        }
        CropBreedingPlanner.Plan plan = multiblock.getPlan();
        List<NBTTagCompound> result = new ArrayList<>();
        // Parent soil lists are built once per crop id in each rebuild. A crop that is a parent in
        // several steps shares one NBTTagList across those steps.
        Map<String, NBTTagList> parentSubstrates = new HashMap<>();
        for (ICropMutation mutation : plan.steps) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("result", mutation.getOutput()
                .getId());
            int parent = 0;
            for (ICropCard crop : mutation.getParents()) {
                // Parent slots are numbered in the order the mutation lists its parents, matching
                // the four parent slots the route and run views read.
                tag.func_74778_a(parentKey(parent), crop.getId());
                NBTTagList substrates = parentSubstrates.computeIfAbsent(crop.getId(), id -> {
                    NBTTagList list = new NBTTagList();
                    for (CropBreedingSubstrate parentSoil : CropBreedingSubstrate.forCrop(crop)) {
                        // Parent soils use the "growth" scope, so their keys never clash with the
                        // "mutation" scope keys of the same crop.
                        addRequirement(list, id, "growth", parentSoil.alternatives(), parentSoil);
                    }
                    return list;
                });
                tag.func_74782_a(parentRequirementsKey(parent++), substrates);
            }
            tag.func_74772_a("eu", CropBreedingRecipeRules.requiredVoltage(mutation.getOutput()));
            tag.func_74768_a("ticks", CropBreedingRecipeRules.baseDuration(mutation.getOutput()));
            NBTTagList requirements = new NBTTagList();
            // Mutation soils are added first, so their indexes come before those of machine
            // catalysts in the same list.
            for (CropBreedingSubstrate soil : CropBreedingSubstrate.forMutation(mutation)) {
                addRequirement(requirements, tag.func_74779_i("result"), "mutation", soil.alternatives(), soil);
            }
            for (IBreedingRequirement condition : mutation.getRequirements()) {
                // Sub-soil conditions are left out here because the substrate loop above already
                // covers soils. Only machine requirements add their machine-only catalyst
                // alternatives.
                if (condition instanceof SubSoilRequirement) continue;
                if (!(condition instanceof IMachineBreedingRequirement)) continue;
                IMachineBreedingRequirement machineRequirement = (IMachineBreedingRequirement) condition;
                addRequirement(
                    requirements,
                    tag.func_74779_i("result"),
                    "mutation",
                    machineRequirement.getMachineOnlyCatalystsForNEI(),
                    null);
            }
            tag.func_74782_a("requirements", requirements);
            result.add(tag);
        }
        // Keeps the previous list object when an identical route is rebuilt, in the same way as
        // the substrate snapshot.
        if (!result.equals(snapshot)) snapshot = result;
        return snapshot;
    }

    /**
     * Appends one requirement tag to the list. The tag holds a key, the owning crop, whether it is
     * a soil, whether that soil is satisfied automatically, and every non-null alternative stack.
     * Soils are also recorded in soilRequirements under the same key.
     */
    private void addRequirement(NBTTagList requirements, String crop, String scope,
        List<ItemStack> alternatives, CropBreedingSubstrate soil) {
        // A catalyst with no alternatives is dropped. A soil is kept even with no alternatives, so
        // its automatic flag or checkmark can still show.
        if (soil == null && (alternatives == null || alternatives.isEmpty())) {
            return;
        }
        NBTTagList options = new NBTTagList();
        if (alternatives != null) {
            for (ItemStack stack : alternatives) {
                if (stack == null) continue;
                options.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
            }
        }
        NBTTagCompound requirement = new NBTTagCompound();
        // The index is the list size before the append. The first mutation soil of crop "x" gets
        // key "x#mutation#0", and the next entry "x#mutation#1".
        String key = requirementKey(crop, scope, requirements.func_74745_c());
        requirement.func_74778_a("key", key);
        requirement.func_74778_a("crop", crop);
        requirement.func_74757_a("soil", soil != null);
        requirement.func_74757_a("automatic", soil != null && soil.isAutomaticallySatisfied());
        if (soil != null) soilRequirements.put(key, soil);
        requirement.func_74782_a("options", options);
        requirements.func_74742_a(requirement);
    }

    /**
     * 244 = WIDTH + 2 × 6 padding of the main column.
     */
    protected int getBasePanelWidth() {
        return 244;
    }

    @Override
    protected int getBasePanelHeight() {
        return 264;
    }

    /**
     * Tabs go at the top and a 232×230 body below them. The body stacks the paged content, the
     * player inventory and the mode button at fixed positions, so later children draw over earlier
     * ones.
     */
    public Flow createMainColumn(ModularPanel panel, PanelSyncManager sync) {
        Flow tabs = (Flow) Flow.row()
            .size(WIDTH, 18)
            .marginBottom(4);
        tabs.child(
            tab(0, "gtnl.crop_breeder.run", "gtnl.crop_breeder.run", GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_ON));
        tabs.child(
            tab(1, "gtnl.crop_breeder.archive", "gtnl.crop_breeder.archive", new ItemDrawable(Items.field_151122_aG)));
        tabs.child(
            tab(
                2,
                "gtnl.crop_breeder.tab_reachable",
                "gtnl.crop_breeder.reachable",
                new ItemDrawable(Items.field_151015_O)));
        tabs.child(
            tab(3, "gtnl.crop_breeder.route", "gtnl.crop_breeder.route", new ItemDrawable(Items.field_151148_bJ)));
        // The inventory sits at y = 154, below the 148 px run page. It is hidden only on the route
        // page, which uses the full body height.
        Flow inventory = Flow.column()
            .pos(0, 154)
            .size(WIDTH, 76)
            .child(createInventoryRow(panel, sync));
        ButtonWidget<?> modeButton = modeButton();
        // Page order must match the tab indexes 0 to 3 and the index checks in onPageChange.
        PagedWidget<?> content = new PagedWidget<>().controller(pages)
            .size(WIDTH, BODY_HEIGHT)
            .addPage(operationPage(panel, sync))
            .addPage(speciesPage(archiveView))
            .addPage(speciesPage(reachableView))
            .addPage(routePage())
            .onPageChange(index -> {
                inventory.setEnabled(index != 3);
                // The mode switch sits inside the inventory band at x = 212 and is shown only on
                // the run page.
                modeButton.setEnabled(index == 0);
            });

        return ((Flow) Flow.column()
            .padding(6)).child(tabs)
                .child(
                    new ParentWidget<>().size(WIDTH, BODY_HEIGHT)
                        .child(content)
                        .child(inventory)
                        .child(modeButton));
    }

    private ButtonWidget<?> modeButton() {
        IDrawable breedingIcon = new ItemDrawable(Items.field_151014_N);
        IDrawable washingIcon = new ItemDrawable(Items.field_151131_as);
        return new ButtonWidget<>().name("crop_mode_switch")
            .pos(212, 154)
            .size(18, 18)
            .background(GTGuiTextures.BUTTON_STANDARD)
            .overlay((context, x, y, width, height, theme) -> (washingMode.getBoolValue() ? washingIcon
                : breedingIcon).draw(context, x + 2, y + 2, width - 4, height - 4, theme))
            .tooltipAutoUpdate(true)
            .tooltipBuilder(
                t -> t.addLine(
                    tr(
                        washingMode.getBoolValue() ? "gtnl.crop_breeder.mode_washing"
                            : "gtnl.crop_breeder.mode_breeding")))
            .syncHandler("cropSwitchMode");
    }

    /**
     * Only the last tab has no right margin, so four 55 px tabs with 4 px gaps fill the 232 px
     * row.
     */
    private PageButton tab(int index, String key, String tooltipKey, IDrawable icon) {
        IKey label = IKey.lang(key)
            .scale(0.75f)
            .color(0xFF202020)
            .shadow(false);
        return new PageButton(index, pages).size(55, 18)
            .marginRight(index == 3 ? 0 : 4)
            .background(false, GTGuiTextures.BUTTON_STANDARD)
            .background(true, GTGuiTextures.BUTTON_STANDARD_PRESSED)
            .overlay((context, x, y, width, height, theme) -> {
                // The icon takes the left 14×14 area, and the scaled label is drawn 19 px in,
                // within a 34 px width.
                icon.draw(context, x + 3, y + 2, 14, 14, theme);
                label.draw(context, x + 19, y + 3, 34, 12, theme);
            })
            .tooltipBuilder(t -> t.addLine(IKey.lang(tooltipKey)));
    }

    /**
     * The run page holds the target field and apply button, the target label, one of two rows
     * chosen by the washing flag, the status lines, and the terminal from y = 78.
     */
    private ParentWidget<?> operationPage(ModularPanel panel, PanelSyncManager sync) {
        ParentWidget<?> page = new ParentWidget<>().size(WIDTH, 148);
        page.child(
            new CropDropTextField().value(draft)
                .setMaxLength(256)
                .autoUpdateOnChange(true)
                .pos(0, 0)
                .size(184, 18)
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.crop_breeder.target_hint"))));
        page.child(
            new ButtonWidget<>().pos(188, 0)
                .size(44, 18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(IKey.lang("gtnl.crop_breeder.apply"))
                .syncHandler("cropApply"));
        // Shows the invalid message whenever the machine reports an invalid target, regardless of
        // the typed text.
        page.child(
            label(
                () -> !valid.getBoolValue() ? tr("gtnl.crop_breeder.invalid")
                    : tr("gtnl.crop_breeder.target", name(target.getStringValue())),
                0,
                22,
                WIDTH));
        // The breeding and washing rows share position (0, 38). Their opposite enable conditions
        // on washingOperation make sure only one is shown.
        ParentWidget<?> breeding = new ParentWidget<>().pos(0, 38)
            .size(WIDTH, 20)
            .setEnabledIf(widget -> !washingOperation.getBoolValue());
        addStep(breeding, this::breedingStep, 0);
        page.child(breeding);
        ParentWidget<?> washing = new ParentWidget<>().pos(0, 38)
            .size(WIDTH, 20)
            .setEnabledIf(widget -> washingOperation.getBoolValue());
        // Prefers the active crop while a run is going (duration > 0), otherwise the target.
        Supplier<String> washingCrop = () -> duration.getIntValue() > 0 ? active.getStringValue()
            : target.getStringValue();
        washing.child(cropSlot(washingCrop, 0, 0));
        washing.child(label(() -> {
            ItemStack seed = icons.get(washingCrop.get());
            // Stats can only come from an archived seed in icons. A crop that is not archived, or
            // has no cached stack, gets the selection prompt instead.
            if (seed == null || !archiveSet.contains(washingCrop.get())) {
                return tr("gtnl.crop_breeder.wash_select");
            }
            SeedStats stats = SeedStats.getStatsFromStack(seed);
            return tr(
                "gtnl.crop_breeder.wash_stats",
                stats.getGrowth(),
                stats.getGain(),
                stats.getResistance());
        }, 24, 5, WIDTH - 24));
        page.child(washing);
        // The status line and the wash status below share y = 60 and swap on the same washing flag
        // as the rows above.
        page.child(
            label(
                () -> tr("gtnl.crop_breeder.status", chance.getIntValue(), archive.size(), route.size()),
                0,
                60,
                WIDTH).setEnabledIf(widget -> !washingOperation.getBoolValue()));
        page.child(
            label(this::washStatus, 0, 60, WIDTH)
                .setEnabledIf(widget -> washingOperation.getBoolValue()));
        page.child(label(() -> tr("gtnl.crop_breeder.parallel", parallel.getIntValue()), 0, 69, WIDTH));
        page.child(createTerminalRow(panel, sync).pos(0, 78));
        return page;
    }

    /**
     * Chooses the step the run page row shows. The first route step is used while idle or while
     * that step's result is being bred. Otherwise a production step is built for the active crop,
     * or for the target when idle, with the crop itself as parent when it is archived.
     */
    private NBTTagCompound breedingStep() {
        String activeId = duration.getIntValue() > 0 ? activeBreedingCrop() : "";
        // Example: route [B, A], idle → step B. Active crop B → step B. Active crop C → production
        // step for C.
        if (!route.isEmpty() && (activeId.isEmpty() || activeId.equals(route.get(0)
            .func_74779_i("result")))) return route.get(0);
        String id = activeId.isEmpty() ? target.getStringValue() : activeId;
        boolean archived = archiveSet.contains(id);
        // When idle and the target is not archived, the id is blanked, so the row shows empty
        // slots and no chance text.
        if (!archived && activeId.isEmpty()) id = "";
        String parent = archived ? id : "";
        // The shared compound is rewritten only when its crop or parent changes. This step never
        // gets requirements, so its result tooltip has no requirement lines.
        if (!id.equals(productionStep.func_74779_i("result")) || !parent.equals(productionStep.func_74779_i("parent0"))) {
            ICropCard crop = CropRegistry.instance.get(id);
            productionStep.func_74778_a("parent0", parent);
            productionStep.func_74778_a("result", id);
            productionStep.func_74772_a("eu", crop == null ? 0L : CropBreedingRecipeRules.requiredVoltage(crop));
        }
        return productionStep;
    }

    protected int getTerminalRowWidth() {
        return WIDTH;
    }

    @Override
    protected int getTerminalRowHeight() {
        return 60;
    }

    @Override
    protected int getTerminalWidgetWidth() {
        return WIDTH;
    }

    @Override
    protected int getTerminalWidgetHeight() {
        return 60;
    }

    /**
     * Anchored 6 px from the right and bottom edges. Each hover widget or logo is added only if
     * the machine reports support for it.
     */
    @Override
    protected Flow createTerminalRightCornerColumn(ModularPanel panel, PanelSyncManager sync) {
        return Flow.row()
            .coverChildren()
            .rightRel(0f, 6, 0f)
            .bottomRel(0f, 6, 0f)
            .childIf(multiblock.supportsShutdownReasonHoverable(), () -> createShutdownReasonHoverableTerminal(sync))
            .childIf(
                multiblock.supportsMaintenanceIssueHoverable(),
                () -> createMaintIssueHoverableTerminal(sync))
            .childIf(multiblock.supportsLogo(), () -> makeLogoWidget(sync, panel));
    }

    /**
     * One search field, 30 crop slots, an empty-list label and a pager. All of them read the
     * view's filtered list lazily.
     */
    private ParentWidget<?> speciesPage(SpeciesView view) {
        ParentWidget<?> page = new ParentWidget<>().size(WIDTH, 114);
        page.child(
            new TextFieldWidget().value(view.search)
                .setMaxLength(128)
                .autoUpdateOnChange(true)
                .size(232, 18)
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.crop_breeder.search"))));

        for (int i = 0; i < SPECIES_PER_PAGE; i++) {
            int slot = i;
            // Slot i sits in column i % 10 and row i / 10. Slot 13 lands at x = 7 + 3 × 22 = 73
            // and y = 24 + 22 = 46.
            page.child(
                cropSlot(() -> view.id(slot), 7 + i % 10 * 22, 24 + i / 10 * 22)
                    .setEnabledIf(widget -> !view.id(slot)
                        .isEmpty())
                    .onMousePressed(button -> {
                        // A left click copies the crop id into the draft and jumps to the run
                        // page. Every press is reported as handled, so other buttons do nothing
                        // but are still consumed.
                        if (button == 0) {
                            draft.setStringValue(view.id(slot));
                            pages.setPage(0);
                        }
                        return true;
                    }));
        }

        page.child(label(() -> tr("gtnl.crop_breeder.empty"), 6, 47, 220).setEnabledIf(widget -> view.filtered().isEmpty()));
        page.child(button("<", 0, 96, () -> view.page = Math.max(0, view.page - 1)));
        // Clamped to the last page. pageCount is at least 1, so the page never drops below 0.
        page.child(button(">", 214, 96, () -> view.page = Math.min(view.pageCount() - 1, view.page + 1)));
        page.child(
            label(
                () -> tr("gtnl.crop_breeder.page", view.filtered().size(), view.page + 1, view.pageCount()),
                24,
                98,
                184));
        return page;
    }

    /**
     * A label and focus button row on top, and below it a 232×212 scroll viewport that holds the
     * route canvas.
     */
    private ParentWidget<?> routePage() {
        ParentWidget<?> page = new ParentWidget<>().size(WIDTH, BODY_HEIGHT);
        VerticalScrollData vertical = new VerticalScrollData();
        HorizontalScrollData horizontal = new HorizontalScrollData();
        ScrollWidget<?> viewport = new BreedingRouteViewport(vertical).showScrollShadows(false)
            .pos(0, 18)
            .size(WIDTH, ROUTE_HEIGHT)
            .background(IDrawable.EMPTY);
        // The scroll widget was built with vertical data only. Horizontal data is attached here,
        // and the same objects go to the route widget, which scrolls them directly.
        viewport.getScrollArea()
            .setScrollDataX(horizontal);
        routeWidget = new BreedingRouteWidget(viewport, vertical, horizontal);
        viewport.child(routeWidget);
        page.child(
            label(() -> tr("gtnl.crop_breeder.route_summary", route.size()), 0, 2, WIDTH - 24)
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.crop_breeder.route_hint"))));
        page.child(
            new ButtonWidget<>().pos(214, 0)
                .size(18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(
                    new ItemDrawable(Items.field_151111_aL).asIcon())
                .tooltipBuilder(t -> t.addLine(IKey.lang("gtnl.crop_breeder.focus_target")))
                .onMousePressed(button -> {
                    if (button == 0) routeWidget.focusTarget();
                    return true;
                }));
        page.child(viewport);
        // Shown only when there is no route, no remembered steps and the target is not archived
        // yet. An archived target draws its own node instead.
        page.child(
            label(() -> tr("gtnl.crop_breeder.no_route"), 0, 30, WIDTH).setEnabledIf(
                widget -> route.isEmpty() && routeWidget.history.isEmpty() && !archiveSet.contains(target.getStringValue())));
        return page;
    }

    /**
     * Always lists the three wash chances. The last wash outcome is appended only when the packed
     * value decodes to a stat from 1 to 3.
     */
    private String washStatus() {
        String chances = tr(
            "gtnl.crop_breeder.wash_chances",
            CropBreedingChance.washIncreaseChance(),
            CropBreedingChance.washUnchangedChance(),
            CropBreedingChance.washDecreaseChance());
        // The last wash result packs the stat as result / 3 and the change as result % 3 - 1
        int result = lastWash.getIntValue();
        // Example: 5 → stat 1 (growth), delta 5 % 3 - 1 = +1. 7 → stat 2 (gain), delta 0,
        // unchanged. Any value below 3, such as 0, gives stat 0 and shows chances only.
        int stat = result / 3;
        int delta = result % 3 - 1;
        if (stat < 1 || stat > 3) return chances;
        String statName = tr(WASH_STAT_KEYS[stat - 1]);
        String outcome = delta > 0 ? EnumChatFormatting.DARK_GREEN + "+1"
            : delta < 0 ? EnumChatFormatting.DARK_RED + "-1"
            : tr("gtnl.crop_breeder.wash_unchanged");
        return chances + " | " + tr("gtnl.crop_breeder.wash_last", statName, outcome + EnumChatFormatting.RESET);
    }

    /**
     * Fill level for a crop's connection. It is progress / duration capped at 1 while that crop is
     * being bred, 1 once archived and 0 otherwise. Example: 50 / 200 → 0.25.
     */
    private double routeProgress(String id) {
        if (duration.getIntValue() > 0 && id.equals(activeBreedingCrop())) {
            return Math.min(1.0, (double) progress.getIntValue() / duration.getIntValue());
        }

        return archiveSet.contains(id) ? 1.0 : 0.0;
    }

    /**
     * One connection per node with parents, with a source x at each parent's slot center (x + 9).
     * It starts 2 px below the node's content, passes the row's junction line and ends 2 px above
     * the first parent's top. All parents share a depth row, so the first parent's y holds for
     * every parent.
     */
    private BranchProgressWidget routeConnection(RouteNode node) {
        int[] sources = new int[node.parents.size()];
        for (int i = 0; i < sources.length; i++) {
            sources[i] = node.parents.get(i).x + 9;
        }

        return new BranchProgressWidget()
            .layout(node.x + 9, node.y + node.height() + 2, node.junctionY(), node.parents.get(0).y - 2, sources)
            .textures(ROUTE_LINE_EMPTY, ROUTE_LINE_FULL, ROUTE_ARROW_EMPTY, ROUTE_ARROW_FULL)
            .completedTextures(ROUTE_LINE_COMPLETE, ROUTE_ARROW_COMPLETE)
            .value(() -> routeProgress(node.uid))
            .completed(() -> archiveSet.contains(node.uid) && !node.uid.equals(activeBreedingCrop()))
            .tooltipAutoUpdate(true)
            .tooltipBuilder(
                tooltip -> tooltip.addLine(name(node.uid))
                    .addLine(tr("gtnl.crop_breeder.crop_chance", effectiveChance(node.uid))));
    }

    /**
     * Lays out a step row: parent slots at x = 0, 28, 56 and 84, an arrow at 120, the result at
     * 154, and its chance label at 177. Every piece reads the step through the supplier, so it
     * follows a new step on the next draw.
     */
    private void addStep(ParentWidget<?> page, Supplier<NBTTagCompound> step, int y) {
        for (int i = 0; i < 4; i++) {
            int parent = i;
            page.child(cropSlot(() -> step.get().func_74779_i(parentKey(parent)), i * 28, y));
        }

        page.child(
            new ProgressWidget()
                .value(new DoubleValue.Dynamic(() -> {
                    // The arrow fills only while the row's result is the crop actually being bred.
                    // Otherwise it stays empty, even for archived crops.
                    if (duration.getIntValue() > 0 && step.get().func_74779_i("result").equals(activeBreedingCrop())) {
                        return Math.min(1.0, (double) progress.getIntValue() / duration.getIntValue());
                    }
                    return 0;
                }, null))
                .texture(GTGuiTextures.PROGRESSBAR_ARROW_STANDARD, 20)
                .direction(ProgressWidget.Direction.RIGHT)
                .pos(120, y)
                .size(20, 18));
        page.child(
            cropSlot(() -> step.get().func_74779_i("result"), 154, y,
                () -> GTUtility.getTier(step.get().func_74763_f("eu")))
                    .tooltipBuilder(t -> {
                        NBTTagList requirements = step.get().func_150295_c("requirements", 10);
                        for (int index = 0; index < requirements.func_74745_c(); index++) {
                            t.addLine(requirementTooltipLine(requirements.func_150305_b(index)));
                        }
                    }));
        page.child(
            label(() -> {
                String id = step.get().func_74779_i("result");
                // An empty result shows no percentage instead of the chance for an unknown crop.
                return id.isEmpty() ? "" : percentText(effectiveChance(id));
            }, 177, y + 5, 55));
    }

    private SlotLikeButtonWidget cropSlot(Supplier<String> id, int x, int y) {
        return cropSlot(id, x, y, () -> voltageTierOf(id.get()));
    }

    /**
     * An unknown id falls back to tier 1. The tooltip then raises it to the tier 3 minimum.
     */
    private static int voltageTierOf(String id) {
        ICropCard crop = CropRegistry.instance.get(id);
        return crop == null ? 1 : CropBreedingRecipeRules.requiredVoltageTier(crop);
    }

    /**
     * A slot whose icon and tooltip follow the id supplier. With no icon the tooltip is empty.
     * Unknown crops still show grade 1 and the voltage line but no chance.
     */
    private SlotLikeButtonWidget cropSlot(Supplier<String> id, int x, int y,
        java.util.function.IntSupplier requiredTier) {
        return new SlotLikeButtonWidget(() -> icon(id.get())).pos(x, y)
            .size(18)
            .tooltipAutoUpdate(true)
            .tooltipBuilder(t -> {
                ItemStack stack = icon(id.get());
                if (stack == null) return;
                t.addFromItem(stack);
                ICropCard crop = CropRegistry.instance.get(id.get());
                t.addLine(tr("gtnl.crop_breeder.breeding_grade", crop == null ? 1 : CropBreedingRecipeRules.breedingGrade(crop)));
                // The tier index is clamped to [3, VN.length - 1], so a reported tier of 1 shows
                // the same voltage name as tier 3.
                t.addLine(tr("gtnl.crop_breeder.required_voltage", GTValues.VN[Math.max(3,
                    Math.min(GTValues.VN.length - 1, requiredTier.getAsInt()))]));
                if (crop == null) return;
                t.addLine(tr("gtnl.crop_breeder.crop_chance", effectiveChance(id.get())));
            });
    }

    /**
     * Washing runs do not count as breeding, so progress arrows and chances ignore the active crop
     * while washing.
     */
    private String activeBreedingCrop() {
        return washingOperation.getBoolValue() ? "" : active.getStringValue();
    }

    /**
     * While a run is going, the active crop uses the chance reported by the machine. Every other
     * crop uses the chance computed from its registry entry.
     */
    private int effectiveChance(String id) {
        if (duration.getIntValue() > 0 && id.equals(activeBreedingCrop())) return chance.getIntValue();
        return CropBreedingChance.percent(CropRegistry.instance.get(id));
    }

    private static String requirementLabel(NBTTagCompound requirement) {
        if (requirement.func_74767_n("automatic")) {
            return tr("gtnl.crop_breeder.soil_automatic");
        }

        return tr(
            requirement.func_74767_n("soil") ? "gtnl.crop_breeder.soil_requirement"
                : "gtnl.crop_breeder.catalyst_requirement");
    }

    /**
     * One cycling display per requirement tag object. It is rebuilt after each route sync clears
     * the cache.
     */
    private CatalystDisplay catalystDisplay(NBTTagCompound requirement) {
        return catalystDisplays.computeIfAbsent(requirement, tag -> new CatalystDisplay(tag.func_150295_c("options", 10)));
    }

    /**
     * A soil counts as met when it is automatic, when its crop is already archived, or when the
     * server found a matching stack for its key. Catalysts never get the checkmark.
     */
    private boolean hasSubstrateCheckmark(NBTTagCompound requirement) {
        return requirement.func_74767_n("soil") && (requirement.func_74767_n("automatic")
            || archiveSet.contains(requirement.func_74779_i("crop")) || presentSubstrates.containsKey(requirement.func_74779_i("key")));
    }

    private ItemStack requirementItem(NBTTagCompound requirement) {
        // A found substrate stack wins over the cycling alternatives, so the icon shows the item
        // actually present.
        ItemStack present = requirement.func_74767_n("soil") ? presentSubstrates.get(requirement.func_74779_i("key")) : null;
        return present == null ? catalystDisplay(requirement).get() : present;
    }

    private String requirementTooltipLine(NBTTagCompound requirement) {
        boolean soil = requirement.func_74767_n("soil");
        ItemStack display = requirementItem(requirement);
        String name = display == null ? tr("gtnl.crop_breeder.requirement_unavailable") : display.func_82833_r();
        if (soil) {
            return tr("gtnl.crop_breeder.required_soil", name) + (hasSubstrateCheckmark(requirement)
                ? " " + EnumChatFormatting.GREEN + '\u2714' + EnumChatFormatting.RESET
                : "");
        }
        // Catalyst lines include the stack size of the alternative currently shown, or 0 when none
        // exist.
        return tr("gtnl.crop_breeder.required_catalyst", name, display == null ? 0 : display.field_77994_a);
    }

    /**
     * Icon for one requirement, stacked under a route node. It shows the present or cycling stack,
     * a checkmark in the corner when the soil is met, and a tooltip with the alternatives count.
     */
    private ItemDisplayWidget catalystIcon(NBTTagCompound requirement) {
        CatalystDisplay display = catalystDisplay(requirement);
        return new SearchableItemDisplayWidget()
            .item(
                new ObjectValue.Dynamic<>(
                    ItemStack.class,
                    () -> requirementItem(requirement),
                    value -> {}))
            .size(16)
            .disableThemeBackground(true)
            .disableHoverThemeBackground(true)
            .overlay(
                (context, x, y, width, height, theme) -> {
                    if (hasSubstrateCheckmark(requirement)) {
                        GuiDraw.drawText(
                            "\u2714",
                            x + width - 7,
                            y + height - 8,
                            0.8f,
                            0xFF55FF55,
                            true);
                    }
                })
            .tooltipAutoUpdate(true)
            .tooltipBuilder(
                t -> {
                    ItemStack stack = requirementItem(requirement);
                    if (stack != null) t.addFromItem(stack);
                    t.addLine(requirementLabel(requirement));
                    if (requirement.func_74767_n("soil")) {
                        if (archiveSet.contains(requirement.func_74779_i("crop"))) {
                            t.addLine(String.valueOf(EnumChatFormatting.GREEN) + tr("gtnl.crop_breeder.substrate_archived"));
                        }
                        if (!requirement.func_74767_n("automatic")) {
                            t.addLine(
                                tr(
                                    presentSubstrates.containsKey(requirement.func_74779_i("key"))
                                        ? "gtnl.crop_breeder.substrate_detected"
                                        : "gtnl.crop_breeder.substrate_missing"));
                        }
                    }
                    // Automatic soils skip the alternatives line, since no item has to be supplied
                    // for them.
                    if (!requirement.func_74767_n("automatic")) {
                        t.addLine(tr("gtnl.crop_breeder.alternatives", display.alternatives.length, stack == null ? 0 : stack.field_77994_a));
                    }
                });
    }

    private ItemStack icon(String id) {
        // HashMap.computeIfAbsent stores nothing when the function returns null, so unknown ids
        // are looked up again on every call.
        return icons.computeIfAbsent(id, key -> {
            ICropCard crop = CropRegistry.instance.get(key);
            return crop == null ? null : crop.getSeedItem(SeedStats.DEFAULT_ANALYZED);
        });
    }

    /**
     * Small pager button that runs its action on a left click only. Every press is still reported
     * as handled.
     */
    private static ButtonWidget<?> button(String text, int x, int y, Runnable action) {
        return new ButtonWidget<>().pos(x, y)
            .size(18, 16)
            .background(GTGuiTextures.BUTTON_STANDARD)
            .overlay(IKey.str(text))
            .onMousePressed(mouse -> {
                if (mouse == 0) action.run();
                return true;
            });
    }

    private static Widget<?> label(Supplier<String> text, int x, int y, int width) {
        return new Widget<>().pos(x, y)
            .size(width, 12)
            .overlay((context, left, top, w, h, theme) -> {
                String full = text.get();
                // Text is drawn at 0.8 scale. If the scaled width exceeds the widget, it is cut to
                // (w / 0.8) - 6 font units plus an ellipsis. For w = 232 the cut is at 284 units.
                // The tooltip always repeats the full text.
                String visible = context.getFontRenderer()
                    .func_78256_a(full) * 0.8f > w
                        ? context.getFontRenderer()
                            .func_78269_a(full, (int) (w / 0.8f) - 6) + "\u2026"
                        : full;
                GuiDraw.drawText(visible, left, top + 2, 0.8f, 0xFF202020, false);
            })
            .tooltipAutoUpdate(true)
            .tooltipBuilder(t -> t.addLine(text.get()));
    }

    /**
     * Falls back to the raw id when the registry has no such crop, so typed or unknown ids still
     * display.
     */
    private static String name(String id) {
        ICropCard crop = CropRegistry.instance.get(id);
        return crop == null ? id : StatCollector.func_74838_a(crop.getUnlocalizedName());
    }

    private static String tr(String key, Object... args) {
        return StatCollector.func_74837_a(key, args);
    }

    private static String parentKey(int index) {
        return "parent" + index;
    }

    private static String parentRequirementsKey(int index) {
        return "parentRequirements" + index;
    }

    /**
     * Example: crop "x", scope "growth", index 2 gives "x#growth#2". Client-side lookups in
     * presentSubstrates use exactly this string.
     */
    private static String requirementKey(String crop, String scope, int index) {
        return crop + "#" + scope + "#" + index;
    }

    private static String percentText(int value) {
        return value + "%";
    }

    /**
     * Progress texture that reads the top half of the standard arrow sheet when empty and the
     * bottom half when full. It is cut into slices so resizing stretches only the shaft and keeps
     * the tail and head at fixed widths.
     */
    private static class RouteArrowTexture extends UITexture {

        private final boolean arrowHead;

        RouteArrowTexture(boolean full, int color) {
            this(full, color, true);
        }

        RouteArrowTexture(boolean full, int color, boolean arrowHead) {
            super(
                GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getLocation(),
                0,
                full ? 0.5f : 0,
                1,
                full ? 1 : 0.5f,
                ColorType.DEFAULT,
                false,
                color);
            this.arrowHead = arrowHead;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void draw(float x, float y, float width, float height) {
            // A full draw shows the whole arrow, from 0 to width, with the texture's full vertical
            // range.
            drawArrow(x, y, width, height, 0, width, 0, 1);
        }

        @SideOnly(Side.CLIENT)
        public void drawSubArea(
            float x,
            float y,
            float width,
            float height,
            float uStart,
            float vStart,
            float uEnd,
            float vEnd,
            WidgetTheme theme) {
            // A zero or reversed horizontal range draws nothing. This also keeps the division
            // below from using a zero or negative span.
            if (uEnd <= uStart) return;
            applyColor(ColorType.DEFAULT.getColor(theme));
            // Rebuilds the arrow's full length from the partial width. Drawing 10 px for u 0 to
            // 0.5 gives fullWidth 20, and only 0 to 10 of that arrow is drawn.
            float fullWidth = width / (uEnd - uStart);
            drawArrow(x, y, fullWidth, height, uStart * fullWidth, uEnd * fullWidth, vStart, vEnd);
        }

        @SideOnly(Side.CLIENT)
        private void drawArrow(float x, float y, float width, float height, float from, float to, float vStart,
            float vEnd) {
            // Lines use the shaft section of the texture (u 0.05 to 0.5) stretched over the whole
            // width.
            if (!arrowHead) {
                drawSlice(x, y, height, from, to, 0, width, 0.05f, 0.5f, vStart, vEnd);
                return;
            }
            // Arrows use a 1 px tail from u 0 to 0.05, a shaft from 1 to width - 10, and a fixed
            // 10 px head from u 0.5 to 1.
            drawSlice(x, y, height, from, to, 0, 1, 0, 0.05f, vStart, vEnd);
            drawSlice(x, y, height, from, to, 1, width - 10, 0.05f, 0.5f, vStart, vEnd);
            drawSlice(x, y, height, from, to, width - 10, width, 0.5f, 1, vStart, vEnd);
        }

        @SideOnly(Side.CLIENT)
        private void drawSlice(float x, float y, float height, float from, float to, float start, float end,
            float sourceStart, float sourceEnd, float vStart, float vEnd) {
            // Clips the slice [start, end] to the visible part [from, to] and maps the kept part
            // to a proportional u range. For width 40 and to = 20, the shaft 1..30 is cut to 1..20
            // with u from 0.05 to about 0.345, and the head 30..40 is skipped.
            float left = Math.max(from, start);
            float right = Math.min(to, end);
            if (right <= left || end <= start) return;
            float first = sourceStart + (sourceEnd - sourceStart) * (left - start) / (end - start);
            float last = sourceStart + (sourceEnd - sourceStart) * (right - start) / (end - start);
            // Subtracting from shifts the picture so the first visible pixel lands at x, whatever
            // part of the arrow starts there.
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

    /**
     * Filters, sorts and pages one id list for a species page. The result is cached until the
     * source list object or the trimmed lowercase query changes.
     */
    private static class SpeciesView {

        private final Supplier<List<String>> source;
        private StringValue search = new StringValue("");
        private List<String> lastSource, filtered = Collections.emptyList();
        private String lastSearch;
        private int page;

        SpeciesView(Supplier<List<String>> source) {
            this.source = source;
        }

        private List<String> filtered() {
            List<String> current = source.get();
            String query = search.getStringValue()
                .trim()
                .toLowerCase(Locale.ROOT);
            // The source is compared by identity. A sync that replaces the list forces a refilter
            // even when the search text is unchanged.
            if (lastSource != current || !query.equals(lastSearch)) {
                lastSource = current;
                lastSearch = query;
                filtered = new ArrayList<>();
                for (String id : current) {
                    // Matches the query as a substring of either the id or the localized name. An
                    // empty query keeps every id.
                    if (!id.toLowerCase(Locale.ROOT)
                        .contains(query)
                        && !name(id).toLowerCase(Locale.ROOT)
                            .contains(query))
                        continue;
                    filtered.add(id);
                }
                filtered.sort(String::compareTo);
                // Any refilter returns to the first page, so the page index never points past a
                // shorter list.
                page = 0;
            }
            return filtered;
        }

        private int pageCount() {
            // Ceiling division, at least 1: 0 ids → 1 page, 30 → 1, 31 → 2.
            return Math.max(1, (filtered().size() + SPECIES_PER_PAGE - 1) / SPECIES_PER_PAGE);
        }

        private String id(int slot) {
            List<String> list = filtered();
            // Page 1, slot 5 → index 35. Indexes past the end give an empty id, which disables
            // that slot.
            int index = page * SPECIES_PER_PAGE + slot;
            return index < list.size() ? list.get(index) : "";
        }
    }

    /**
     * Target field that also accepts items dragged from the recipe viewer and turns a recognized
     * crop stack into its id.
     */
    private static class CropDropTextField extends TextFieldWidget implements RecipeViewerGhostIngredientSlot<ItemStack> {

        public boolean handleDragAndDrop(ItemStack stack, int button) {
            ICropCard crop = stack == null ? null : CropRegistry.instance.get(stack);
            // Only left-button drops of stacks that map to a crop are accepted. Returning false
            // leaves the drop to other handlers.
            if (button != 0 || crop == null) return false;
            setText(crop.getId());
            // Fires the change callback so the bound draft value picks up the id, as typing would.
            onTextChanged();
            return true;
        }
    }

    /**
     * Builds the alternative stacks once from the requirement's option tags. Stacks that do not
     * load are skipped.
     */
    private static class CatalystDisplay implements Supplier<ItemStack> {

        private ItemStack[] alternatives;

        CatalystDisplay(NBTTagList options) {
            List<ItemStack> stacks = new ArrayList<>();
            for (int i = 0; i < options.func_74745_c(); i++) {
                ItemStack stack = ItemStack.func_77949_a(options.func_150305_b(i));
                if (stack != null) stacks.add(stack);
            }

            // The stacks are passed through the recipe viewer's positioned-stack type, and its
            // item array becomes the cycle list.
            alternatives = stacks.isEmpty() ? new ItemStack[0] : new PositionedStack(stacks, 0, 0).items;
        }

        // Cycles through the alternatives once per second
        @Override
        public ItemStack get() {
            // Index = whole seconds modulo the count. With 3 alternatives at 7 s, index 7 % 3 = 1
            // is shown. With none, it returns null.
            return alternatives.length == 0 ? null
                : alternatives[(int) (System.currentTimeMillis() / 1000L % alternatives.length)];
        }
    }

    /**
     * Item display that also draws the recipe viewer's slot overlay on a one-slot dummy slot, so
     * search highlighting also covers route requirement icons.
     */
    private static class SearchableItemDisplayWidget extends ItemDisplayWidget {

        private final Slot neiSlot = new Slot(new InventoryBasic("", false, 1), 0, 0, 0);

        @Override
        @SideOnly(Side.CLIENT)
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            super.draw(context, widgetTheme);
            // The overlay is drawn only when the recipe viewer is loaded and its manager is bound
            // to this very container screen.
            if (!ModularUI.Mods.NEI.isLoaded()) return;
            GuiContainerManager manager = GuiContainerManager.getManager();
            GuiScreen screen = getScreen().getScreenWrapper()
                .getGuiScreen();
            if (manager == null || !(screen instanceof GuiContainer container) || manager.window != container) {
                return;
            }

            // Puts the displayed stack into the dummy slot before every overlay draw, so the
            // overlay matches what was just drawn.
            neiSlot.func_75215_d(getStackForRecipeViewer());
            GL11.glPushMatrix();
            try {
                // The overlay is sized for a 16 px slot. It is moved 1 px in and scaled to the
                // area minus 2, for example (16 - 2) / 16 = 0.875 for a 16 px icon. The pop in
                // finally restores the matrix even if rendering throws.
                GL11.glTranslatef(1, 1, 0);
                GL11.glScalef((getArea().width - 2) / 16f, (getArea().height - 2) / 16f, 1);
                manager.renderSlotOverlay(neiSlot);
            } finally {
                GL11.glPopMatrix();
            }
        }
    }

    /**
     * Scroll viewport for the route canvas. It adds middle-click reset, ctrl-wheel zoom and a
     * stencil clip on top of ScrollWidget.
     */
    private class BreedingRouteViewport extends ScrollWidget<BreedingRouteViewport> {

        private final Area contentClip = new Area();

        BreedingRouteViewport(VerticalScrollData vertical) {
            super(vertical);
        }

        @NotNull
        @Override
        public Interactable.Result onMousePressed(int button) {
            // The middle button resets zoom to 1 and refocuses the target. A left click first
            // cancels any running zoom animation so dragging starts from a settled scale.
            if (button == 2) {
                routeWidget.resetView();
                return Interactable.Result.SUCCESS;
            }

            if (button == 0) routeWidget.stopZoom();
            return super.onMousePressed(button);
        }

        public boolean onMouseScroll(UpOrDown direction, int amount) {
            // Each ctrl-wheel notch multiplies the target zoom by 1.2 or divides by it, anchored
            // at the mouse position, so quick notches build on the goal rather than on the
            // animated value.
            if (Interactable.hasControlDown()) {
                routeWidget.setZoom(
                    routeWidget.targetZoom * (float) Math.pow(1.2, direction.modifier),
                    getContext().getMouseX(),
                    getContext().getMouseY());
                return true;
            }

            routeWidget.stopZoom();
            ScrollArea area = getScrollArea();
            // Scrolls horizontally when the horizontal bar is active and either shift is held or
            // there is no vertical bar. Otherwise it scrolls vertically.
            ScrollData scrollData = area.getScrollX()
                .isScrollBarActive(area)
                    && (Interactable.hasShiftDown() || !area.getScrollY()
                        .isScrollBarActive(area)) ? area.getScrollX() : area.getScrollY();
            if (!scrollData.isScrollBarActive(area)) return false;
            int previous = scrollData.getScroll();
            scrollData.scrollBy(area, -direction.modifier * scrollData.getScrollSpeed());
            // Reports the wheel as used when the scroll position moved, or when the data asks to
            // swallow scrolling at its edge.
            return previous != scrollData.getScroll() || scrollData.isCancelScrollEdge();
        }

        @SideOnly(Side.CLIENT)
        public void preDraw(ModularGuiContext context, boolean transformed) {
            // In the untransformed pass, the stencil clip is set to the visible scroll size so
            // scaled route content cannot draw outside the viewport.
            if (!transformed) {
                ScrollArea area = getScrollArea();
                contentClip.setSize(area.getScrollX().getFullVisibleSize(area), area.getScrollY().getFullVisibleSize(area));
                Stencil.applyAtZero(contentClip, context);
            }
        }
    }

    /**
     * Canvas holding the route nodes. It rebuilds its children when the route, target or archive
     * state changes, scales and centers them in transformChildren, and drives zoom, focus and drag
     * scrolling through the shared scroll data.
     */
    private class BreedingRouteWidget extends ParentWidget<BreedingRouteWidget> implements IViewport, Interactable {

        private final ScrollWidget<?> viewport;
        private final VerticalScrollData vertical;
        private final HorizontalScrollData horizontal;

        private List<NBTTagCompound> lastSteps;
        private String lastTarget = "";
        private boolean lastTargetArchived;
        /**
         * Route steps seen since the last target change, by result id, in first-seen order. Steps
         * stay after the server drops them from the route.
         */
        private Map<String, NBTTagCompound> history = new LinkedHashMap<>();
        private RouteLayout layout = new RouteLayout(Collections.emptyList(), "");

        /**
         * Every animation frame calls applyZoom with the value between the start zoom and the
         * target zoom.
         */
        private final Animator zoomAnimation = new Animator().duration(160)
            .curve(Interpolation.QUAD_OUT)
            .onUpdate(this::applyZoom);
        private float zoom = 1;
        private float targetZoom = 1;
        /**
         * The mouse position and the unscaled content point under it, captured when a zoom starts.
         * applyZoom keeps that point under the mouse.
         */
        private float zoomAnchorX, zoomAnchorY, zoomContentX, zoomContentY;
        private int dragX, dragY, startScrollX, startScrollY;

        BreedingRouteWidget(ScrollWidget<?> viewport, VerticalScrollData vertical, HorizontalScrollData horizontal) {
            this.viewport = viewport;
            this.vertical = vertical;
            this.horizontal = horizontal;
            pos(0, 0).size(ROUTE_WIDTH, 208);
        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            String currentTarget = target.getStringValue();
            boolean targetArchived = archiveSet.contains(currentTarget);
            // Rebuilding is skipped while the route list is the same object and neither the target
            // nor its archived state changed.
            if (lastSteps == route && lastTarget.equals(currentTarget) && lastTargetArchived == targetArchived) return;
            // A new target, the first update, or a route that goes from empty to non-empty counts
            // as a new route. These cases reset history and zoom and refocus. Other changes only
            // clamp the scroll.
            boolean targetChanged = !lastTarget.equals(currentTarget)
                || lastSteps == null
                || lastSteps.isEmpty() && !route.isEmpty();
            lastSteps = route;
            lastTarget = currentTarget;
            lastTargetArchived = targetArchived;
            if (targetChanged) {
                stopZoom();
                history.clear();
            }

            // Keep already completed steps visible while the route shrinks
            for (NBTTagCompound step : route) {
                history.put(step.func_74779_i("result"), step);
            }

            // With no steps and an unarchived target, the layout gets an empty target and has no
            // nodes. An archived target with no steps becomes a single node.
            layout = new RouteLayout(new ArrayList<>(history.values()), history.isEmpty() && !targetArchived ? ""
                : currentTarget);
            // Connections are added before slots and icons, so the nodes draw on top of the lines.
            removeAll();
            for (RouteNode node : layout.nodes.values()) {
                if (node.parents.isEmpty()) continue;
                child(routeConnection(node));
            }

            for (RouteNode node : layout.nodes.values()) {
                child(cropSlot(() -> node.uid, node.x, node.y,
                    () -> node.step == null ? voltageTierOf(node.uid) : (int) GTUtility.getTier(node.step.func_74763_f("eu"))).tooltipBuilder(t -> {
                        NBTTagList nodeRequirements = node.requirements;
                        for (int index = 0; index < nodeRequirements.func_74745_c(); index++) {
                            t.addLine(requirementTooltipLine(nodeRequirements.func_150305_b(index)));
                        }
                    }));
                NBTTagList requirements = node.requirements;
                for (int i = 0; i < requirements.func_74745_c(); i++) {
                    child(
                        catalystIcon(requirements.func_150305_b(i)).pos(node.x + 1, node.y + 18 + i * 16));
                }
            }

            // The canvas is resized before focusing, so the scroll range already fits the new
            // layout.
            updateCanvasSize();
            if (targetChanged) {
                focusTarget();
            } else {
                vertical.clamp(viewport.getScrollArea());
                horizontal.clamp(viewport.getScrollArea());
            }
        }

        /**
         * Scrolls the target node to 10 px below the top and centers its slot horizontally.
         * Example at zoom 1: node x = 105, offset 0 and visible width 228 give a scroll of 114 -
         * 114 = 0. With no target node it scrolls to 0, 0.
         */
        private void focusTarget() {
            stopZoom();
            RouteNode node = layout.nodes.get(target.getStringValue());
            vertical.scrollTo(viewport.getScrollArea(), node == null ? 0 : Math.round((node.y - 10) * zoom));
            horizontal.scrollTo(
                viewport.getScrollArea(),
                node == null ? 0
                    : Math.round(contentOffsetX() + (node.x + 9) * zoom) - horizontal
                        .getFullVisibleSize(viewport.getScrollArea()) / 2);
        }

        private void resetView() {
            stopZoom();
            targetZoom = 1;
            zoom = 1;
            updateCanvasSize();
            focusTarget();
        }

        /**
         * Children are shifted by the centering offset first and then scaled. Node coordinates
         * therefore stay in unscaled layout units.
         */
        public void transformChildren(IViewportStack stack) {
            stack.translate(contentOffsetX(), 0);
            stack.scale(zoom, zoom);
        }

        /**
         * Centers a layout that is narrower than the viewport after scaling. Width 228 at zoom 0.5
         * gives (228 - 114) / 2 = 57. It is 0 once the scaled width fills the viewport.
         */
        private float contentOffsetX() {
            return Math.max(0, (ROUTE_WIDTH - layout.width * zoom) / 2f);
        }

        private void setZoom(float value, float anchorX, float anchorY) {
            // The lowest allowed zoom is the smaller of 0.25 and the scale that fits the layout
            // into 220×200. A layout 1100 wide can shrink to 0.2.
            float minimumZoom = Math
                .min(MIN_ROUTE_ZOOM, Math.min((float) (ROUTE_WIDTH - 8) / layout.width, (float) (ROUTE_HEIGHT - 12) / layout.height));
            float nextZoom = Math.max(minimumZoom, Math.min(MAX_ROUTE_ZOOM, value));
            // A request that clamps to the current goal does nothing, so scrolling past a limit
            // does not restart the animation.
            if (nextZoom == targetZoom) return;
            zoomAnimation.stop(true);
            // Remember the content point under the cursor so it stays fixed while zooming
            zoomAnchorX = anchorX;
            zoomAnchorY = anchorY;
            // Converts the mouse position to unscaled content coordinates using the current
            // scroll, offset and zoom, before the zoom changes.
            zoomContentX = (horizontal.getScroll() + anchorX - contentOffsetX()) / zoom;
            zoomContentY = (vertical.getScroll() + anchorY) / zoom;
            targetZoom = nextZoom;
            zoomAnimation.bounds(zoom, targetZoom)
                .animate();
        }

        /**
         * Solves scroll = offset + content × zoom - mouse for both axes, so the content point
         * captured in setZoom stays under the mouse while the scale animates.
         */
        private void applyZoom(double value) {
            zoom = (float) value;
            updateCanvasSize();
            horizontal.scrollTo(
                viewport.getScrollArea(),
                Math.round(contentOffsetX() + zoomContentX * zoom - zoomAnchorX));
            vertical.scrollTo(viewport.getScrollArea(), Math.round(zoomContentY * zoom - zoomAnchorY));
        }

        /**
         * The canvas is at least the 228×208 viewport and otherwise the scaled layout, rounded up.
         * Both scroll sizes follow it, and a resize is scheduled so the new bounds take effect.
         */
        private void updateCanvasSize() {
            int width = Math.max(ROUTE_WIDTH, (int) Math.ceil(layout.width * zoom));
            int height = Math.max(208, (int) Math.ceil(layout.height * zoom));
            size(width, height);
            getArea().setSize(width, height);
            horizontal.setScrollSize(width);
            vertical.setScrollSize(height);
            viewport.scheduleResize();
            scheduleResize();
        }

        /**
         * Syncing targetZoom with the current zoom makes the next ctrl-scroll multiply from where
         * the animation stopped.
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

        /**
         * A left press records the absolute mouse position and both scroll offsets as the drag
         * origin. Other buttons fall through to other handlers.
         */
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
            if (button == 0) {
                // The scroll moves opposite to the mouse, so the content follows the cursor.
                // Dragging 20 px right lowers the horizontal scroll by 20 from its start.
                vertical.scrollTo(viewport.getScrollArea(), startScrollY + dragY - getContext().getAbsMouseY());
                horizontal.scrollTo(viewport.getScrollArea(), startScrollX + dragX - getContext().getAbsMouseX());
            }
        }
    }

    /**
     * One box in the route tree. Parents sit one row lower. x and y are in unscaled layout units,
     * and the contours hold the left and right extents of its subtree per depth, relative to its
     * own x.
     */
    private static class RouteNode {

        private String uid;
        private List<RouteNode> parents = new ArrayList<>(4);
        private NBTTagCompound step;
        private NBTTagList requirements = new NBTTagList();
        private int depth, x, y, rowContentHeight, parentSpacing;
        private int[] leftContour = { 0 }, rightContour = { 0 };

        RouteNode(String uid) {
            this.uid = uid;
        }

        /**
         * An 18 px slot plus 16 px for each requirement icon. Two requirements give 50.
         */
        private int height() {
            return 18 + requirements.func_74745_c() * 16;
        }

        /**
         * Shared by every node in a row, because rowContentHeight is the row's tallest height.
         * Connections from one row meet at the same horizontal line.
         */
        private int junctionY() {
            return y + rowContentHeight + 2 + JUNCTION_RISE;
        }
    }

    /**
     * Turns route steps into a tree rooted at the target. Crops are placed from the leaves up with
     * contour spacing, and each depth becomes a row whose height fits its tallest node.
     */
    private static class RouteLayout {

        private Map<String, RouteNode> nodes = new LinkedHashMap<>();
        private int width, height;

        RouteLayout(List<NBTTagCompound> steps, String target) {
            Map<String, NBTTagCompound> byResult = new HashMap<>();
            for (NBTTagCompound step : steps)
                byResult.put(step.func_74779_i("result"), step);
            // The root is built even for an empty target. With no target, no nodes are added and
            // the layout falls back to the minimum size.
            RouteNode root = new RouteNode(target);
            ArrayDeque<RouteNode> pending = new ArrayDeque<>();
            if (!target.isEmpty()) {
                nodes.put(target, root);
                pending.add(root);
            }
            Set<String> expanded = new ObjectOpenHashSet<>();

            // Breadth-first walk from the target towards its ancestors
            while (!pending.isEmpty()) {
                RouteNode result = pending.remove();
                // A parent that has its own step takes that step's requirements in place of the
                // parent requirements stored on its child.
                result.step = byResult.get(result.uid);
                if (result.step != null) result.requirements = result.step.func_150295_c("requirements", 10);
                // A crop is expanded at most once. A second occurrence stays a leaf, which also
                // stops cycles in the steps.
                if (result.step == null || !expanded.add(result.uid)) continue;
                for (int parentIndex = 0; parentIndex < 4; parentIndex++) {
                    String uid = result.step.func_74779_i(parentKey(parentIndex));
                    // Empty parent slots, a crop listed as its own parent, and a crop repeated
                    // among the same node's parents are skipped.
                    if (uid.isEmpty() || uid.equals(result.uid)
                        || result.parents.stream()
                            .anyMatch(parent -> parent.uid.equals(uid)))
                        continue;
                    RouteNode parent = new RouteNode(uid);
                    parent.depth = result.depth + 1;
                    parent.requirements = result.step.func_150295_c(parentRequirementsKey(parentIndex), 10);
                    result.parents.add(parent);
                    // Parent nodes get unique keys from the growing map size, so one crop can
                    // appear as several separate nodes.
                    nodes.put(parentNodeKey(nodes.size()), parent);
                    pending.add(parent);
                }
            }

            List<RouteNode> ordered = new ArrayList<>(nodes.values());
            // Nodes are in breadth-first order, so going backwards lays out every parent before
            // its child. Each child's spacing then rests on its parents' finished contours.
            for (int i = ordered.size() - 1; i >= 0; i--)
                layoutParents(ordered.get(i));
            int left = 0, right = 0;
            for (int value : root.leftContour)
                left = Math.min(left, value);
            for (int value : root.rightContour)
                right = Math.max(right, value);
            // The width adds 54 px of margin to the root's contour span and is never below the
            // viewport width.
            width = Math.max(ROUTE_WIDTH, right - left + 54);
            // Centers the contour span and then moves left by half a slot. Span -27 to 27 gives
            // width 228 and x = 87 + 27 - 9 = 105, so the slot center 114 is the canvas center.
            root.x = (width - (right - left)) / 2 - left - 9;
            // Parents are placed after their child in breadth-first order, at the same offsets
            // layoutParents used for the contours.
            for (RouteNode node : ordered) {
                for (int i = 0; i < node.parents.size(); i++)
                    node.parents.get(i).x = node.x + (2 * i - node.parents.size() + 1) * node.parentSpacing / 2;
            }

            Int2IntOpenHashMap rowHeights = new Int2IntOpenHashMap();
            IntOpenHashSet branchingRows = new IntOpenHashSet();
            for (RouteNode node : ordered) {
                // A missing key reads as 0, so the first node of a depth sets that row's height.
                rowHeights.put(node.depth, Math.max(rowHeights.get(node.depth), node.height()));
                if (node.parents.size() >= 2) branchingRows.add(node.depth);
            }

            Int2IntOpenHashMap rowPositions = new Int2IntOpenHashMap();
            int rowY = 10;
            // Depths run from 0 with no gaps, because each parent is one deeper than its child.
            // Counting map entries therefore covers every row.
            for (int depth = 0; depth < rowHeights.size(); depth++) {
                rowPositions.put(depth, rowY);
                // Each row adds its height, a 46 px gap, and the junction rise when it branches. A
                // branching root of height 34 at y = 10 puts row 1 at 10 + 34 + 46 + 24 = 114.
                rowY += rowHeights.get(depth)
                    + 46
                    + (branchingRows.contains(depth) ? JUNCTION_RISE : 0);
            }
            int bottom = 0;
            for (int i = ordered.size() - 1; i >= 0; i--) {
                RouteNode node = ordered.get(i);
                node.y = rowPositions.get(node.depth);
                node.rowContentHeight = rowHeights.get(node.depth);
                bottom = Math.max(bottom, node.y + node.height() + 10);
            }
            // The height reaches 10 px past the lowest node and is never less than the 208 px
            // canvas minimum.
            height = Math.max(208, bottom);
        }

        // Spaces the parents so their subtree contours do not overlap, then merges the contours
        private static void layoutParents(RouteNode node) {
            // Spacing starts at 54 px between neighbors. For each pair of parents i < j and each
            // shared depth, it grows to (right of i - left of j + 54) split over the j - i gaps,
            // so subtrees never come closer than 54 px.
            if (node.parents.isEmpty()) return;
            int spacing = 54;
            int levels = 0;
            for (int i = 0; i < node.parents.size(); i++) {
                RouteNode first = node.parents.get(i);
                levels = Math.max(levels, first.leftContour.length);
                for (int j = i + 1; j < node.parents.size(); j++) {
                    RouteNode second = node.parents.get(j);
                    for (int depth = 0; depth < Math.min(first.rightContour.length, second.leftContour.length); depth++) {
                        int gap = first.rightContour[depth] - second.leftContour[depth] + 54;
                        spacing = Math.max(spacing, (int) Math.ceil((double) gap / (j - i)));
                    }
                }
            }
            // Rounded up to an even number so the half-spacing offsets below are whole pixels. 55
            // becomes 56.
            node.parentSpacing = (spacing + 1) / 2 * 2;
            node.leftContour = new int[levels + 1];
            node.rightContour = new int[levels + 1];
            // Levels below the node start at the extreme values, so the first parent reaching that
            // level sets both bounds. Level 0 stays 0 for the node itself.
            for (int depth = 1; depth <= levels; depth++) {
                node.leftContour[depth] = Integer.MAX_VALUE;
                node.rightContour[depth] = Integer.MIN_VALUE;
            }
            for (int i = 0; i < node.parents.size(); i++) {
                RouteNode parent = node.parents.get(i);
                // Parents are placed symmetrically around the child. With three parents and
                // spacing 54 the offsets are -54, 0 and 54. With two they are -27 and 27.
                int offset = (2 * i - node.parents.size() + 1) * node.parentSpacing / 2;
                for (int depth = 0; depth < parent.leftContour.length; depth++) {
                    node.leftContour[depth + 1] = Math.min(node.leftContour[depth + 1], offset + parent.leftContour[depth]);
                    node.rightContour[depth + 1] = Math
                        .max(node.rightContour[depth + 1], offset + parent.rightContour[depth]);
                }
            }
        }

        /**
         * Must produce the same keys the outer class writes into step tags, or parents and their
         * requirements would not be found.
         */
        private static String parentKey(int index) {
            return "parent" + index;
        }

        private static String parentRequirementsKey(int index) {
            return "parentRequirements" + index;
        }

        private static String parentNodeKey(int index) {
            return "#parent:" + index;
        }
    }
}
