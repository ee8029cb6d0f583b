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
import com.cleanroommc.modularui.drawable.text.StyledText;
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
import java.util.function.IntSupplier;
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

public class LargeCropBreederGui extends GTNLMultiBlockBaseGui<LargeCropBreeder> {

    private static final int WIDTH = 232;
    private static final int BODY_HEIGHT = 230;
    private static final int SPECIES_PER_PAGE = 30;
    private static final int ROUTE_WIDTH = WIDTH - 4;
    private static final int ROUTE_HEIGHT = BODY_HEIGHT - 18;
    private static final float MIN_ROUTE_ZOOM = 0.25F;
    private static final float MAX_ROUTE_ZOOM = 2.0F;
    private static final int JUNCTION_RISE = 24;
    private static final String[] WASH_STAT_KEYS = { "gtnl.crop_breeder.stat_growth", "gtnl.crop_breeder.stat_gain",
        "gtnl.crop_breeder.stat_resistance" };
    private static final UITexture ROUTE_ARROW_EMPTY = new RouteArrowTexture(false, 0);
    private static final UITexture ROUTE_ARROW_FULL = new RouteArrowTexture(true, 0);
    private static final UITexture ROUTE_ARROW_COMPLETE = new RouteArrowTexture(true, 0xFF55DD55);
    private static final UITexture ROUTE_LINE_EMPTY = new RouteArrowTexture(false, 0, false);
    private static final UITexture ROUTE_LINE_FULL = new RouteArrowTexture(true, 0, false);
    private static final UITexture ROUTE_LINE_COMPLETE = new RouteArrowTexture(true, 0xFF55DD55, false);

    private final PagedWidget.Controller pages = new PagedWidget.Controller();
    private final Map<String, ItemStack> icons = new HashMap<>();
    /**
     * Keyed by tag identity, so each received requirement tag gets its own cycling display. It is
     * cleared whenever a new route arrives, so displays for replaced tags do not linger.
     */
    private final Map<NBTTagCompound, CatalystDisplay> catalystDisplays = new IdentityHashMap<>();
    private final Map<String, CropBreedingSubstrate> soilRequirements = new LinkedHashMap<>();
    private final Map<String, ItemStack> presentSubstrates = new HashMap<>();
    private List<NBTTagCompound> substrateSnapshot = Collections.emptyList();
    private int substrateRevision = Integer.MIN_VALUE;
    private long substrateTick = Long.MIN_VALUE;
    private String substrateTarget = "";
    private List<String> archive = Collections.emptyList();
    private List<String> reachable = Collections.emptyList();
    private Set<String> archiveSet = Collections.emptySet();
    private List<NBTTagCompound> route = Collections.emptyList();
    private final NBTTagCompound productionStep = new NBTTagCompound();
    private final SpeciesView archiveView = new SpeciesView(() -> archive);
    private final SpeciesView reachableView = new SpeciesView(() -> reachable);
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
    private int snapshotRevision = Integer.MIN_VALUE;
    private List<NBTTagCompound> snapshot = Collections.emptyList();
    private int archiveRevision = Integer.MIN_VALUE;
    private List<NBTTagCompound> archiveSnapshot = Collections.emptyList();

    public LargeCropBreederGui(LargeCropBreeder multiblock) {
        super(multiblock);
        // The text field starts out showing the current target.
        draftText = multiblock.getTargetCrop();
    }

    @Override
    protected void registerSyncValues(PanelSyncManager sync) {
        super.registerSyncValues(sync);
        // These handlers are looked up among those registered by the super call, so that call must
        // come first.
        progress = (IntSyncValue) sync.findSyncHandler("progressTime", IntSyncValue.class);
        duration = (IntSyncValue) sync.findSyncHandler("maxProgressTime", IntSyncValue.class);

        // The server keeps at most 256 characters of the draft, matching the text field's limit.
        draft = new StringSyncValue(() -> draftText, value -> draftText = value.substring(0, Math.min(256, value.length())))
            .allowC2S();
        target = new StringSyncValue(multiblock::getTargetCrop);
        active = new StringSyncValue(multiblock::getActiveCrop);
        valid = new BooleanSyncValue(multiblock::isTargetValid);
        washingMode = new BooleanSyncValue(multiblock::isWashingMode);
        sync.syncValue("cropWashingMode", washingMode);
        washingOperation = new BooleanSyncValue(multiblock::showsWashingOperation);
        sync.syncValue("cropWashingOperation", washingOperation);
        sync.syncValue(
            "cropSwitchMode",
            new InteractionSyncHandler().setOnMousePressed(mouse -> {
                // Only the server toggles, and only on the left button.
                if (!mouse.isClient() && mouse.mouseButton == 0) multiblock.toggleWashingMode();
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
        sync.syncValue(
            "cropApply",
            new InteractionSyncHandler().setOnMousePressed(mouse -> {
                if (mouse.mouseButton != 0) return;
                // The client first turns a typed display name into a crop id. If the text is
                // already an id or empty, nothing changes. Otherwise the first crop, in
                // registration order, whose localized name matches ignoring case wins. The server
                // side applies whatever draft it holds as the target.
                if (mouse.isClient()) {
                    String query = draftText.trim();
                    if (query.isEmpty() || CropRegistry.instance.get(query) != null) return;
                    for (ICropCard crop : CropRegistry.instance.getAllInRegistrationOrder())
                        if (name(crop.getId())
                            .equalsIgnoreCase(query)) {
                            draft.setStringValue(crop.getId());
                            return;
                        }
                } else {
                    multiblock.setTargetCrop(draftText);
                }
            }));
        sync.syncValue("cropArchive", tagListSync(this::archiveSnapshot, value -> {
            List<String> crops = new ArrayList<>();
            // Icons are rebuilt from the archived seeds, so archived crops show their real stored
            // stats. Tags that give no stack or no registered crop are dropped.
            icons.clear();
            for (NBTTagCompound tag : value) {
                ItemStack stack = ItemStack.func_77949_a(tag);
                if (stack == null) continue;
                ICropCard crop = CropRegistry.instance.get(stack, false);
                if (crop == null) continue;
                crops.add(crop.getId());
                icons.put(crop.getId(), stack);
            }
            archive = crops;
            archiveSet = new ObjectOpenHashSet<>(crops);
        }));
        sync.syncValue(
            "cropReachable",
            new GenericListSyncHandler<>(
                this::reachableSnapshot,
                value -> reachable = value,
                ByteBufUtils::readUTF8String,
                (buf, crop) -> ByteBufUtils.writeUTF8String(buf, crop),
                Object::equals,
                crop -> crop));
        sync.syncValue("cropRoute", tagListSync(this::routeSnapshot, value -> {
            route = value;
            catalystDisplays.clear();
        }));
        sync.syncValue("cropSubstrates", tagListSync(this::substrateSnapshot, value -> {
            presentSubstrates.clear();
            for (NBTTagCompound tag : value) {
                ItemStack stack = ItemStack.func_77949_a(tag.func_74775_l("present"));
                if (stack != null) presentSubstrates.put(tag.func_74779_i("key"), stack);
            }
        }));
    }

    private static GenericListSyncHandler<NBTTagCompound> tagListSync(Supplier<List<NBTTagCompound>> getter,
        Consumer<List<NBTTagCompound>> setter) {
        return new GenericListSyncHandler<>(
            getter,
            setter,
            ByteBufUtils::readTag,
            (buf, tag) -> ByteBufUtils.writeTag(buf, tag),
            (first, second) -> first == second,
            tag -> tag);
    }

    private boolean isServer() {
        return multiblock.getBaseMetaTileEntity()
            .isServerSide();
    }

    /**
     * Only the server produces list contents. The client side returns its last received value or
     * empty.
     */
    private List<String> reachableSnapshot() {
        return isServer() ? multiblock.getPlan().reachable : Collections.emptyList();
    }

    private List<NBTTagCompound> substrateSnapshot() {
        if (!isServer()) return substrateSnapshot;
        // The route snapshot fills soilRequirements as a side effect of addRequirement, so it must
        // run before the requirements are read below.
        routeSnapshot();
        // Input scanning happens at most once per 10-tick bucket, or on a plan revision. Example:
        // world ticks 120 to 129 all share bucket 12.
        long tick = multiblock.getBaseMetaTileEntity()
            .getWorld()
            .func_82737_E() / 10L;
        if (substrateRevision == snapshotRevision && substrateTick == tick) return substrateSnapshot;
        substrateRevision = snapshotRevision;
        substrateTick = tick;
        if (soilRequirements.isEmpty()) return substrateSnapshot = Collections.emptyList();
        List<ItemStack> inputs = multiblock.getStoredInputs();
        List<NBTTagCompound> result = new ArrayList<>();
        soilRequirements.forEach((key, requirement) -> {
            ItemStack present = LargeCropBreeder.findSubstrate(requirement, inputs);
            if (present == null) return;
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("key", key);
            tag.func_74782_a("present", present.func_77955_b(new NBTTagCompound()));
            result.add(tag);
        });
        if (!result.equals(substrateSnapshot)) substrateSnapshot = result;
        return substrateSnapshot;
    }

    private List<NBTTagCompound> archiveSnapshot() {
        // The archive list is rebuilt only when the machine's archive revision moves. Crops
        // without a stored seed are left out.
        if (!isServer() || archiveRevision == multiblock.getArchiveRevision()) return archiveSnapshot;
        archiveRevision = multiblock.getArchiveRevision();
        List<NBTTagCompound> result = new ArrayList<>();
        for (String crop : multiblock.getArchivedCrops()) {
            ItemStack seed = multiblock.getArchivedSeed(crop);
            if (seed != null) result.add(seed.func_77955_b(new NBTTagCompound()));
        }
        return archiveSnapshot = result;
    }

    private List<NBTTagCompound> routeSnapshot() {
        if (!isServer() || snapshotRevision == multiblock.getPlanRevision()) return snapshot;
        snapshotRevision = multiblock.getPlanRevision();
        // Soil requirements accumulate across plan revisions and are dropped only when the target
        // changes. Keys are reproducible, so a rebuild overwrites the same entries.
        if (!substrateTarget.equals(multiblock.getTargetCrop())) {
            substrateTarget = multiblock.getTargetCrop();
            soilRequirements.clear();
        }
        CropBreedingPlanner.Plan plan = multiblock.getPlan();
        List<NBTTagCompound> result = new ArrayList<>();

        Map<String, NBTTagList> parentSubstrates = new HashMap<>();

        for (ICropMutation mutation : plan.steps) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a(
                "result",
                mutation.getOutput()
                    .getId());
            int parent = 0;
            for (ICropCard crop : mutation.getParents()) {
                tag.func_74778_a("parent" + parent, crop.getId());

                // Growth substrates are built once per parent crop within one rebuild. Every step
                // sharing that parent reuses the same list and keys.
                NBTTagList substrates = parentSubstrates.computeIfAbsent(crop.getId(), id -> {
                    NBTTagList list = new NBTTagList();
                    for (CropBreedingSubstrate soil : CropBreedingSubstrate.forCrop(crop))
                        addRequirement(list, id, "growth", soil.alternatives(), soil);
                    return list;
                });
                tag.func_74782_a("parentRequirements" + parent++, substrates);
            }
            tag.func_74772_a("eu", CropBreedingRecipeRules.requiredVoltage(mutation.getOutput()));
            tag.func_74768_a("ticks", CropBreedingRecipeRules.baseDuration(mutation.getOutput()));
            NBTTagList requirements = new NBTTagList();
            for (CropBreedingSubstrate soil : CropBreedingSubstrate.forMutation(mutation))
                addRequirement(requirements, tag.func_74779_i("result"), "mutation", soil.alternatives(), soil);
            for (IBreedingRequirement requirement : mutation.getRequirements()) {
                // Sub-soil requirements are left out here. The mutation's soil needs are already
                // added from forMutation above.
                if (requirement instanceof SubSoilRequirement) continue;
                if (requirement instanceof IMachineBreedingRequirement machineRequirement)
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
        // Keeping the old instance when contents match stops the identity-comparing sync from
        // seeing a change. On the client, that also keeps the route widget from rebuilding.
        if (!result.equals(snapshot)) snapshot = result;
        return snapshot;
    }

    private void addRequirement(NBTTagList requirements, String crop, String scope, List<ItemStack> alternatives,
        CropBreedingSubstrate soil) {
        // An entry with neither a soil nor any alternatives is not added. Null alternatives are
        // skipped, so options may still end up empty.
        if (soil == null && (alternatives == null || alternatives.isEmpty())) return;
        NBTTagList options = new NBTTagList();
        if (alternatives != null) for (ItemStack stack : alternatives) if (stack != null)
            options.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
        NBTTagCompound requirement = new NBTTagCompound();
        // Keys are crop, scope and position in the list. Example: "X#growth#0", "X#growth#1". The
        // same crop, scope and order always yield the same key, and presentSubstrates matches on
        // that key.
        String key = crop + "#" + scope + "#" + requirements.func_74745_c();
        requirement.func_74778_a("key", key);
        requirement.func_74778_a("crop", crop);
        requirement.func_74757_a("soil", soil != null);
        requirement.func_74757_a("automatic", soil != null && soil.isAutomaticallySatisfied());
        if (soil != null) soilRequirements.put(key, soil);
        requirement.func_74782_a("options", options);
        requirements.func_74742_a(requirement);
    }

    protected int getBasePanelWidth() {
        // Adds 6 pixels of padding on each side.
        return WIDTH + 12;
    }

    @Override
    protected int getBasePanelHeight() {
        // Tabs of 18 pixels, a 4-pixel margin and 12 pixels of padding add up to 34.
        return BODY_HEIGHT + 34;
    }

    public Flow createMainColumn(ModularPanel panel, PanelSyncManager sync) {
        Flow tabs = Flow.row()
            .size(WIDTH, 18)
            .marginBottom(4);
        tabs.child(tab(0, "gtnl.crop_breeder.run", "gtnl.crop_breeder.run", GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_ON));
        tabs.child(
            tab(1, "gtnl.crop_breeder.archive", "gtnl.crop_breeder.archive", new ItemDrawable(Items.field_151122_aG)));
        tabs.child(
            tab(2, "gtnl.crop_breeder.tab_reachable", "gtnl.crop_breeder.reachable", new ItemDrawable(Items.field_151015_O)));
        tabs.child(
            tab(3, "gtnl.crop_breeder.route", "gtnl.crop_breeder.route", new ItemDrawable(Items.field_151148_bJ)));
        Flow inventory = Flow.column()
            .pos(0, 154)
            .size(WIDTH, 76);
        inventory.child(createInventoryRow(panel, sync));
        ButtonWidget<?> modeButton = modeButton();
        PagedWidget<?> content = new PagedWidget<>().controller(pages)
            .size(WIDTH, 230)
            .addPage(operationPage(panel, sync))
            .addPage(speciesPage(archiveView))
            .addPage(speciesPage(reachableView))
            .addPage(routePage())
            .onPageChange(index -> {
                // The route page uses the full body height, so the inventory overlapping it is
                // hidden there. The mode button only shows on the run page.
                inventory.setEnabled(index != 3);
                modeButton.setEnabled(index == 0);
            });
        return Flow.column()
            .padding(6)
            .child(tabs)
            .child(new ParentWidget<>().size(WIDTH, 230)
                .child(content)
                .child(inventory)
                .child(modeButton));
    }

    private ButtonWidget<?> modeButton() {
        IDrawable breedingIcon = new ItemDrawable(Items.field_151014_N);
        IDrawable washingIcon = new ItemDrawable(Items.field_151131_as);
        return new ButtonWidget<>().name("crop_mode_switch")
            .pos(WIDTH - 20, 154)
            .size(18, 18)
            .background(GTGuiTextures.BUTTON_STANDARD)
            .overlay((context, x, y, width, height, theme) -> (washingMode.getBoolValue() ? washingIcon : breedingIcon)
                .draw(context, x + 2, y + 2, width - 4, height - 4, theme))
            .tooltipAutoUpdate(true)
            .tooltipBuilder(
                tooltip -> tooltip.addLine(
                    tr(
                        washingMode.getBoolValue() ? "gtnl.crop_breeder.mode_washing" : "gtnl.crop_breeder.mode_breeding")))
            .syncHandler("cropSwitchMode");
    }

    private PageButton tab(int index, String key, String tooltipKey, IDrawable icon) {
        StyledText text = IKey.lang(key)
            .scale(0.75F)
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
            .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang(tooltipKey)));
    }

    private ParentWidget<?> operationPage(ModularPanel panel, PanelSyncManager sync) {
        ParentWidget<?> page = new ParentWidget<>().size(WIDTH, 148);
        page.child(
            new CropDropTextField().value(draft)
                .setMaxLength(256)
                .autoUpdateOnChange(true)
                .pos(0, 0)
                .size(WIDTH - 48, 18)
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.crop_breeder.target_hint"))));
        page.child(
            new ButtonWidget<>().pos(WIDTH - 44, 0)
                .size(44, 18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(IKey.lang("gtnl.crop_breeder.apply"))
                .syncHandler("cropApply"));
        page.child(
            label(
                () -> !valid.getBoolValue() ? tr("gtnl.crop_breeder.invalid")
                    : tr("gtnl.crop_breeder.target", name(target.getStringValue())),
                0,
                22,
                WIDTH));

        ParentWidget<?> breeding = new ParentWidget<>().pos(0, 38)
            .size(WIDTH, 20)
            .setEnabledIf(widget -> !washingOperation.getBoolValue());
        addStep(breeding, this::breedingStep, 0);
        page.child(breeding);

        ParentWidget<?> washing = new ParentWidget<>().pos(0, 38)
            .size(WIDTH, 20)
            .setEnabledIf(widget -> washingOperation.getBoolValue());
        // While running, the crop in the machine is shown; when idle, the target is shown.
        Supplier<String> washingCrop = () -> duration.getIntValue() > 0 ? active.getStringValue() : target.getStringValue();
        washing.child(cropSlot(washingCrop, 0, 0));
        washing.child(
            label(() -> {
                // Stats come from the archived seed held in icons. A crop that is not archived
                // only shows the selection prompt.
                ItemStack seed = icons.get(washingCrop.get());
                if (seed == null || !archiveSet.contains(washingCrop.get()))
                    return tr("gtnl.crop_breeder.wash_select");
                SeedStats stats = SeedStats.getStatsFromStack(seed);
                return tr(
                    "gtnl.crop_breeder.wash_stats",
                    stats.getGrowth(),
                    stats.getGain(),
                    stats.getResistance());
            }, 24, 5, WIDTH - 24));
        page.child(washing);
        page.child(
            label(
                () -> tr("gtnl.crop_breeder.status", chance.getIntValue(), archive.size(), route.size()),
                0,
                60,
                WIDTH)
                    .setEnabledIf(widget -> !washingOperation.getBoolValue()));
        page.child(
            label(this::washStatus, 0, 60, WIDTH).setEnabledIf(widget -> washingOperation.getBoolValue()));
        page.child(label(() -> tr("gtnl.crop_breeder.parallel", parallel.getIntValue()), 0, 69, WIDTH));
        page.child(
            createTerminalRow(panel, sync).pos(0, 78));
        return page;
    }

    private NBTTagCompound breedingStep() {
        // The first route step is shown while idle or while it is the step being bred. Otherwise a
        // single-crop production step is built. Its result is the running crop, or the target when
        // idle. Its only parent is that same crop when it is archived. An idle, unarchived target
        // gives an empty step.
        String activeId = duration.getIntValue() > 0 ? activeBreedingCrop() : "";
        if (!route.isEmpty() && (activeId.isEmpty() || activeId.equals(route.get(0).func_74779_i("result"))))
            return route.get(0);

        String id = activeId.isEmpty() ? target.getStringValue() : activeId;
        boolean archived = archiveSet.contains(id);
        if (!archived && activeId.isEmpty()) id = "";
        String parent = archived ? id : "";
        // The shared tag is only rewritten when its result or parent changes, so slot suppliers
        // keep reading one stable tag. An unknown crop gets 0 EU.
        if (!id.equals(productionStep.func_74779_i("result"))
            || !parent.equals(productionStep.func_74779_i("parent0"))) {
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

    @Override
    protected Flow createTerminalRightCornerColumn(ModularPanel panel, PanelSyncManager sync) {
        return Flow.row()
            .coverChildren()
            .rightRel(0.0F, 6, 0.0F)
            .bottomRel(0.0F, 6, 0.0F)
            .childIf(
                multiblock.supportsShutdownReasonHoverable(),
                () -> createShutdownReasonHoverableTerminal(sync))
            .childIf(
                multiblock.supportsMaintenanceIssueHoverable(),
                () -> createMaintIssueHoverableTerminal(sync))
            .childIf(multiblock.supportsLogo(), () -> makeLogoWidget(sync, panel));
    }

    private ParentWidget<?> speciesPage(SpeciesView view) {
        ParentWidget<?> page = new ParentWidget<>().size(WIDTH, 114);
        page.child(
            new TextFieldWidget().value(view.search)
                .setMaxLength(128)
                .autoUpdateOnChange(true)
                .size(WIDTH, 18)
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.crop_breeder.search"))));
        for (int i = 0; i < SPECIES_PER_PAGE; i++) {
            int slot = i;
            page.child(
                cropSlot(() -> view.id(slot), 7 + (i % 10) * 22, 24 + (i / 10) * 22)
                    .setEnabledIf(widget -> !view.id(slot)
                        .isEmpty())
                    .onMousePressed(button -> {
                        if (button == 0) {
                            draft.setStringValue(view.id(slot));
                            pages.setPage(0);
                        }
                        return true;
                    }));
        }
        page.child(
            label(() -> tr("gtnl.crop_breeder.empty"), 6, 47, WIDTH - 12)
                .setEnabledIf(widget -> view.filtered()
                    .isEmpty()));
        page.child(button("<", 0, 96, () -> view.page = Math.max(0, view.page - 1)));
        page.child(button(">", WIDTH - 18, 96, () -> view.page = Math.min(view.pageCount() - 1, view.page + 1)));
        page.child(
            label(() -> tr("gtnl.crop_breeder.page", view.filtered().size(), view.page + 1, view.pageCount()), 24, 98,
                WIDTH - 48));
        return page;
    }

    private ParentWidget<?> routePage() {
        ParentWidget<?> page = new ParentWidget<>().size(WIDTH, BODY_HEIGHT);
        VerticalScrollData vertical = new VerticalScrollData();
        HorizontalScrollData horizontal = new HorizontalScrollData();
        ScrollWidget<?> viewport = new BreedingRouteViewport(vertical).showScrollShadows(false)
            .pos(0, 18)
            .size(WIDTH, ROUTE_HEIGHT)
            .background(IDrawable.EMPTY);
        viewport.getScrollArea()
            .setScrollDataX(horizontal);
        routeWidget = new BreedingRouteWidget(viewport, vertical, horizontal);
        viewport.child(routeWidget);
        page.child(
            label(() -> tr("gtnl.crop_breeder.route_summary", route.size()), 0, 2, WIDTH - 24)
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.crop_breeder.route_hint"))));
        page.child(
            new ButtonWidget<>().pos(WIDTH - 18, 0)
                .size(18)
                .background(GTGuiTextures.BUTTON_STANDARD)
                .overlay(
                    new ItemDrawable(
                        Items.field_151111_aL).asIcon())
                .tooltipBuilder(tooltip -> tooltip.addLine(IKey.lang("gtnl.crop_breeder.focus_target")))
                .onMousePressed(button -> {
                    if (button == 0) routeWidget.focusTarget();
                    return true;
                }));
        page.child(viewport);
        page.child(
            label(() -> tr("gtnl.crop_breeder.no_route"), 0, 30, WIDTH).setEnabledIf(
                widget -> route.isEmpty() && routeWidget.history.isEmpty() && !archiveSet.contains(target.getStringValue())));
        return page;
    }

    private String washStatus() {
        String chances = tr(
            "gtnl.crop_breeder.wash_chances",
            CropBreedingChance.washIncreaseChance(),
            CropBreedingChance.washUnchangedChance(),
            CropBreedingChance.washDecreaseChance());
        // The last wash result packs the stat and the outcome as stat * 3 + (delta + 1), with stat
        // 1 to 3 indexing WASH_STAT_KEYS. Example: 5 gives stat 1 with +1, 7 gives stat 2
        // unchanged, 9 gives stat 3 with -1. Any result whose stat falls outside 1 to 3, including
        // 0, shows only the chances.
        int result = lastWash.getIntValue();
        int stat = result / 3;
        int delta = result % 3 - 1;

        if (stat < 1 || stat > 3) return chances;

        String statName = tr(WASH_STAT_KEYS[stat - 1]);
        String outcome = delta > 0 ? EnumChatFormatting.DARK_GREEN + "+1"
            : delta < 0 ? EnumChatFormatting.DARK_RED + "-1" : tr("gtnl.crop_breeder.wash_unchanged");
        return chances + " | " + tr("gtnl.crop_breeder.wash_last", statName, outcome + EnumChatFormatting.RESET);
    }

    private double routeProgress(String id) {
        // The running crop shows live progress clamped to 1. Example: 50 of 200 ticks gives 0.25.
        // Otherwise archived crops count as done and all others as 0.
        if (duration.getIntValue() > 0 && id.equals(activeBreedingCrop()))
            return Math.min(1.0, (double) progress.getIntValue() / duration.getIntValue());
        return archiveSet.contains(id) ? 1 : 0;
    }

    private BranchProgressWidget routeConnection(RouteNode node) {
        int[] sources = new int[node.parents.size()];
        // The sources are parent slot centres, the slot being 18 wide. All parents share a row, so
        // the first parent's top stands for every branch.
        for (int i = 0; i < sources.length; i++) sources[i] = node.parents.get(i).x + 9;
        return new BranchProgressWidget()
            .layout(
                node.x + 9,
                node.y + node.height() + 2,
                node.junctionY(),
                node.parents.get(0).y - 2,
                sources)
            .textures(ROUTE_LINE_EMPTY, ROUTE_LINE_FULL, ROUTE_ARROW_EMPTY, ROUTE_ARROW_FULL)
            .completedTextures(ROUTE_LINE_COMPLETE, ROUTE_ARROW_COMPLETE)
            .value(() -> routeProgress(node.uid))
            .completed(() -> archiveSet.contains(node.uid) && !node.uid.equals(activeBreedingCrop()))
            .tooltipAutoUpdate(true)
            .tooltipBuilder(
                tooltip -> tooltip.addLine(name(node.uid))
                    .addLine(tr("gtnl.crop_breeder.crop_chance", effectiveChance(node.uid))));
    }

    private void addStep(ParentWidget<?> page, Supplier<NBTTagCompound> step, int y) {
        for (int i = 0; i < 4; i++) {
            int parent = i;
            page.child(cropSlot(() -> step.get()
                .func_74779_i("parent" + parent), i * 28, y));
        }
        page.child(
            new ProgressWidget().value(
                new DoubleValue.Dynamic(
                    () -> duration.getIntValue() > 0 && step.get()
                        .func_74779_i("result")
                        .equals(activeBreedingCrop()) ? Math.min(1.0, (double) progress.getIntValue() / duration.getIntValue()) : 0,
                    null))
                .texture(GTGuiTextures.PROGRESSBAR_ARROW_STANDARD, 20)
                .direction(ProgressWidget.Direction.RIGHT)
                .pos(120, y)
                .size(20, 18));
        page.child(
            cropSlot(
                () -> step.get()
                    .func_74779_i("result"),
                154,
                y,
                () -> GTUtility.getTier(
                    step.get()
                        .func_74763_f("eu")))
                            .tooltipBuilder(tooltip -> {
                                NBTTagList requirements = step.get()
                                    .func_150295_c("requirements", 10);
                                for (int i = 0; i < requirements.func_74745_c(); i++)
                                    tooltip.addLine(requirementTooltipLine(requirements.func_150305_b(i)));
                            }));
        page.child(
            label(() -> {
                String id = step.get()
                    .func_74779_i("result");
                return id.isEmpty() ? "" : effectiveChance(id) + "%";
            }, 177, y + 5, 55));
    }

    private SlotLikeButtonWidget cropSlot(Supplier<String> id, int x, int y) {
        return cropSlot(id, x, y, () -> voltageTierOf(id.get()));
    }

    private static int voltageTierOf(String id) {
        ICropCard crop = CropRegistry.instance.get(id);
        return crop == null ? 1 : CropBreedingRecipeRules.requiredVoltageTier(crop);
    }

    private SlotLikeButtonWidget cropSlot(Supplier<String> id, int x, int y, IntSupplier requiredTier) {
        return new SlotLikeButtonWidget(() -> icon(id.get())).pos(x, y)
            .size(18)
            .tooltipAutoUpdate(true)
            .tooltipBuilder(tooltip -> {
                ItemStack stack = icon(id.get());
                if (stack == null) return;
                tooltip.addFromItem(stack);
                ICropCard crop = CropRegistry.instance.get(id.get());
                tooltip.addLine(
                    tr(
                        "gtnl.crop_breeder.breeding_grade",
                        crop == null ? 1 : CropBreedingRecipeRules.breedingGrade(crop)));
                tooltip.addLine(
                    tr(
                        "gtnl.crop_breeder.required_voltage",
                        GTValues.VN[Math.max(3, Math.min(GTValues.VN.length - 1, requiredTier.getAsInt()))]));
                if (crop == null) return;
                tooltip.addLine(tr("gtnl.crop_breeder.crop_chance", effectiveChance(id.get())));
            });
    }

    private String activeBreedingCrop() {
        return washingOperation.getBoolValue() ? "" : active.getStringValue();
    }

    private int effectiveChance(String id) {
        // The live chance applies only to the crop currently running; every other crop shows its
        // base percent.
        if (duration.getIntValue() > 0 && id.equals(activeBreedingCrop())) return chance.getIntValue();
        return CropBreedingChance.percent(CropRegistry.instance.get(id));
    }

    private static String requirementLabel(NBTTagCompound requirement) {
        if (requirement.func_74767_n("automatic")) return tr("gtnl.crop_breeder.soil_automatic");
        return tr(
            requirement.func_74767_n("soil") ? "gtnl.crop_breeder.soil_requirement"
                : "gtnl.crop_breeder.catalyst_requirement");
    }

    private CatalystDisplay catalystDisplay(NBTTagCompound requirement) {
        return catalystDisplays.computeIfAbsent(
            requirement,
            tag -> new CatalystDisplay(tag.func_150295_c("options", 10)));
    }

    private boolean hasSubstrateCheckmark(NBTTagCompound requirement) {
        // Only soil requirements get a checkmark. They earn it when satisfied automatically, when
        // the crop is archived, or when the substrate was found in the inputs.
        return requirement.func_74767_n("soil") && (requirement.func_74767_n("automatic")
            || archiveSet.contains(requirement.func_74779_i("crop"))
            || presentSubstrates.containsKey(requirement.func_74779_i("key")));
    }

    private ItemStack requirementItem(NBTTagCompound requirement) {
        // A substrate actually found in the inputs takes precedence over the cycling alternative.
        ItemStack present = requirement.func_74767_n("soil") ? presentSubstrates.get(requirement.func_74779_i("key"))
            : null;
        return present != null ? present : catalystDisplay(requirement).get();
    }

    private String requirementTooltipLine(NBTTagCompound requirement) {
        boolean soil = requirement.func_74767_n("soil");
        ItemStack display = requirementItem(requirement);
        String name = display == null ? tr("gtnl.crop_breeder.requirement_unavailable") : display.func_82833_r();
        if (soil) return tr("gtnl.crop_breeder.required_soil", name) + (hasSubstrateCheckmark(requirement)
            ? " " + EnumChatFormatting.GREEN + "\u2714" + EnumChatFormatting.RESET
            : "");
        return tr("gtnl.crop_breeder.required_catalyst", name, display == null ? 0 : display.field_77994_a);
    }

    private ItemDisplayWidget catalystIcon(NBTTagCompound requirement) {
        CatalystDisplay display = catalystDisplay(requirement);
        return new SearchableItemDisplayWidget().item(
            new ObjectValue.Dynamic<>(
                ItemStack.class,
                () -> requirementItem(requirement),
                value -> {}))
            .size(16)
            .disableThemeBackground(true)
            .disableHoverThemeBackground(true)
            .overlay((context, x, y, width, height, theme) -> {
                if (hasSubstrateCheckmark(requirement))
                    GuiDraw.drawText("\u2714", x + width - 7, y + height - 8, 0.8F, 0xFF55FF55, true);
            })
            .tooltipAutoUpdate(true)
            .tooltipBuilder(tooltip -> {
                ItemStack stack = requirementItem(requirement);
                if (stack != null) tooltip.addFromItem(stack);
                tooltip.addLine(requirementLabel(requirement));
                if (requirement.func_74767_n("soil")) {
                    if (archiveSet.contains(requirement.func_74779_i("crop")))
                        tooltip.addLine(
                            EnumChatFormatting.GREEN + tr("gtnl.crop_breeder.substrate_archived"));
                    if (!requirement.func_74767_n("automatic")) tooltip.addLine(
                        tr(
                            presentSubstrates.containsKey(requirement.func_74779_i("key"))
                                ? "gtnl.crop_breeder.substrate_detected" : "gtnl.crop_breeder.substrate_missing"));
                }
                if (!requirement.func_74767_n("automatic"))
                    tooltip.addLine(tr("gtnl.crop_breeder.alternatives", display.alternatives.length, stack == null ? 0 : stack.field_77994_a));
            });
    }

    private ItemStack icon(String id) {
        // When the function returns null, computeIfAbsent records nothing, so unknown ids are
        // looked up again on every call.
        return icons.computeIfAbsent(id, key -> {
            ICropCard crop = CropRegistry.instance.get(key);
            return crop == null ? null : crop.getSeedItem(SeedStats.DEFAULT_ANALYZED);
        });
    }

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
                // Text is drawn at 0.8 scale. If the scaled width overflows, it is cut to w / 0.8
                // - 6 unscaled pixels plus an ellipsis. Example: width 232 allows 284 pixels. The
                // tooltip always shows the full text.
                String visible = context.getFontRenderer()
                    .func_78256_a(full) * 0.8F > w
                        ? context.getFontRenderer()
                            .func_78269_a(full, (int) (w / 0.8F) - 6) + "…"
                        : full;
                GuiDraw.drawText(visible, left, top + 2, 0.8F, 0xFF202020, false);
            })
            .tooltipAutoUpdate(true)
            .tooltipBuilder(tooltip -> tooltip.addLine(text.get()));
    }

    private static String name(String id) {
        ICropCard crop = CropRegistry.instance.get(id);
        return crop == null ? id : StatCollector.func_74838_a(crop.getUnlocalizedName());
    }

    private static String tr(String key, Object... args) {
        return StatCollector.func_74837_a(key, args);
    }

    private static class SearchableItemDisplayWidget extends ItemDisplayWidget {

        private final Slot neiSlot = new Slot(new InventoryBasic("", false, 1), 0, 0, 0);

        @Override
        @SideOnly(Side.CLIENT)
        public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
            super.draw(context, widgetTheme);
            if (!ModularUI.Mods.NEI.isLoaded()) return;

            GuiContainerManager manager = GuiContainerManager.getManager();
            GuiScreen screen = getScreen().getScreenWrapper()
                .getGuiScreen();
            // The recipe viewer overlay is drawn only when NEI is loaded and its active window is
            // this screen.
            if (manager == null || !(screen instanceof GuiContainer container) || manager.window != container) return;

            neiSlot.func_75215_d(getStackForRecipeViewer());
            GL11.glPushMatrix();
            try {
                // Fits the 16-pixel overlay inside a 1-pixel border. Example: a 16-pixel widget
                // scales by 14/16 = 0.875. The pop sits in finally so the matrix stack stays
                // balanced if rendering throws.
                GL11.glTranslatef(1.0F, 1.0F, 0.0F);
                GL11.glScalef((getArea().width - 2) / 16.0F, (getArea().height - 2) / 16.0F, 1.0F);
                manager.renderSlotOverlay(neiSlot);
            } finally {
                GL11.glPopMatrix();
            }
        }
    }

    private static class CatalystDisplay implements Supplier<ItemStack> {

        private final ItemStack[] alternatives;

        private CatalystDisplay(NBTTagList options) {
            List<ItemStack> stacks = new ArrayList<>();
            for (int i = 0; i < options.func_74745_c(); i++) {
                ItemStack stack = ItemStack.func_77949_a(options.func_150305_b(i));
                if (stack != null) stacks.add(stack);
            }
            alternatives = stacks.isEmpty() ? new ItemStack[0] : new PositionedStack(stacks, 0, 0).items;
        }

        @Override
        public ItemStack get() {
            // Cycles through the alternatives once per wall-clock second. Example: three
            // alternatives at second 7 show index 1. With no alternatives it returns null.
            return alternatives.length == 0 ? null
                : alternatives[(int) ((System.currentTimeMillis() / 1000L) % alternatives.length)];
        }
    }

    private class BreedingRouteWidget extends ParentWidget<BreedingRouteWidget> implements IViewport, Interactable {

        private final ScrollWidget<?> viewport;
        private final VerticalScrollData vertical;
        private final HorizontalScrollData horizontal;
        private List<NBTTagCompound> lastSteps;
        private String lastTarget = "";
        private boolean lastTargetArchived;
        private final Map<String, NBTTagCompound> history = new LinkedHashMap<>();
        private RouteLayout layout = new RouteLayout(Collections.emptyList(), "");
        private final Animator zoomAnimation = new Animator().duration(160)
            .curve(Interpolation.QUAD_OUT)
            .onUpdate(this::applyZoom);
        private float zoom = 1.0F, targetZoom = 1.0F;
        private float zoomAnchorX, zoomAnchorY;
        private float zoomContentX, zoomContentY;
        private int dragX, dragY, startScrollX, startScrollY;

        private BreedingRouteWidget(ScrollWidget<?> viewport, VerticalScrollData vertical,
            HorizontalScrollData horizontal) {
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
            // The tree is rebuilt only when the route list instance, the target, or the target's
            // archived flag changes. The sync replaces the route list on every update, so identity
            // is enough to detect one.
            if (lastSteps == route && lastTarget.equals(currentTarget) && lastTargetArchived == targetArchived) return;
            // A new target, or a route appearing after being empty, starts a fresh history and
            // refocuses. Otherwise history keeps earlier steps, so finished steps dropped from the
            // plan stay in the tree.
            boolean targetChanged = !lastTarget.equals(currentTarget) || lastSteps == null
                || lastSteps.isEmpty() && !route.isEmpty();
            lastSteps = route;
            lastTarget = currentTarget;
            lastTargetArchived = targetArchived;

            if (targetChanged) {
                stopZoom();
                history.clear();
            }
            for (NBTTagCompound step : route) history.put(step.func_74779_i("result"), step);
            // With no steps and an unarchived target, the root is empty and nothing is drawn.
            layout = new RouteLayout(new ArrayList<>(history.values()), history.isEmpty() && !targetArchived ? "" : currentTarget);

            removeAll();
            // Connections are added before the slots so the slots draw on top of the lines.
            for (RouteNode node : layout.nodes.values()) if (!node.parents.isEmpty()) child(routeConnection(node));
            for (RouteNode node : layout.nodes.values()) {
                child(
                    cropSlot(
                        () -> node.uid,
                        node.x,
                        node.y,
                        () -> node.step == null ? voltageTierOf(node.uid)
                            : (int) GTUtility.getTier(
                                node.step.func_74763_f("eu"))).tooltipBuilder(tooltip -> {
                                    NBTTagList nodeRequirements = node.requirements;
                                    for (int i = 0; i < nodeRequirements.func_74745_c(); i++)
                                        tooltip.addLine(requirementTooltipLine(nodeRequirements.func_150305_b(i)));
                                }));
                NBTTagList requirements = node.requirements;
                for (int i = 0; i < requirements.func_74745_c(); i++)
                    child(catalystIcon(requirements.func_150305_b(i)).pos(node.x + 1, node.y + 18 + i * 16));
            }
            updateCanvasSize();
            if (targetChanged) focusTarget();
            else {
                // Without a refocus, the current scroll is kept but clamped to the new canvas
                // size.
                vertical.clamp(viewport.getScrollArea());
                horizontal.clamp(viewport.getScrollArea());
            }
        }

        private void focusTarget() {
            stopZoom();
            RouteNode node = layout.nodes.get(target.getStringValue());
            // Puts the target 10 pixels below the top and centres its slot horizontally, both
            // scaled by zoom. Without a node, it scrolls to the origin.
            vertical.scrollTo(viewport.getScrollArea(), node == null ? 0 : Math.round((node.y - 10) * zoom));
            horizontal.scrollTo(
                viewport.getScrollArea(),
                node == null ? 0
                    : Math.round(contentOffsetX() + (node.x + 9) * zoom)
                        - horizontal.getFullVisibleSize(viewport.getScrollArea()) / 2);
        }

        private void resetView() {
            stopZoom();
            targetZoom = 1.0F;
            zoom = 1.0F;
            updateCanvasSize();
            focusTarget();
        }

        public void transformChildren(IViewportStack stack) {
            stack.translate(contentOffsetX(), 0.0F);
            stack.scale(zoom, zoom);
        }

        private float contentOffsetX() {
            // Centres a canvas narrower than the viewport. Example: a 228-wide layout at zoom 0.5
            // is 114 wide and is offset by 57.
            return Math.max(0.0F, (ROUTE_WIDTH - layout.width * zoom) / 2.0F);
        }

        private void setZoom(float value, float anchorX, float anchorY) {
            // The lower bound is whichever is smaller: 0.25 or the zoom that fits the layout into
            // 220 by 200. Example: an 1100-wide layout may zoom out to 0.2.
            float minimumZoom = Math.min(MIN_ROUTE_ZOOM, Math.min(220.0F / layout.width, 200.0F / layout.height));
            float nextZoom = Math.max(minimumZoom, Math.min(MAX_ROUTE_ZOOM, value));
            if (nextZoom == targetZoom) return;
            zoomAnimation.stop(true);
            zoomAnchorX = anchorX;
            zoomAnchorY = anchorY;
            // Records the unscaled content point under the cursor, so applyZoom can keep it under
            // the cursor on every animation frame.
            zoomContentX = (horizontal.getScroll() + anchorX - contentOffsetX()) / zoom;
            zoomContentY = (vertical.getScroll() + anchorY) / zoom;
            targetZoom = nextZoom;
            zoomAnimation.bounds(zoom, targetZoom)
                .animate();
        }

        private void applyZoom(double value) {
            zoom = (float) value;
            // The canvas is resized before scrolling so the scroll bounds already reflect the new
            // zoom.
            updateCanvasSize();
            horizontal.scrollTo(
                viewport.getScrollArea(),
                Math.round(contentOffsetX() + zoomContentX * zoom - zoomAnchorX));
            vertical.scrollTo(viewport.getScrollArea(), Math.round(zoomContentY * zoom - zoomAnchorY));
        }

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

        private void stopZoom() {
            zoomAnimation.stop(true);
            // Further wheel steps then start from the zoom actually visible, not from an abandoned
            // target.
            targetZoom = zoom;
        }

        @Override
        public void dispose() {
            // Stops the animation so its update callback cannot run after disposal.
            stopZoom();
            super.dispose();
        }

        @NotNull
        public Result onMousePressed(int button) {
            if (button != 0) return Result.IGNORE;

            stopZoom();
            dragX = getContext().getAbsMouseX();
            dragY = getContext().getAbsMouseY();
            startScrollX = horizontal.getScroll();
            startScrollY = vertical.getScroll();
            return Result.SUCCESS;
        }

        public void onMouseDrag(int button, long timeSinceClick) {
            if (button != 0) return;

            // Scroll moves opposite to the mouse, so the content follows the cursor.
            vertical.scrollTo(viewport.getScrollArea(), startScrollY + dragY - getContext().getAbsMouseY());
            horizontal.scrollTo(viewport.getScrollArea(), startScrollX + dragX - getContext().getAbsMouseX());
        }
    }

    private class BreedingRouteViewport extends ScrollWidget<BreedingRouteViewport> {

        private final Area contentClip = new Area();

        private BreedingRouteViewport(VerticalScrollData vertical) {
            super(vertical);
        }

        @Override
        @NotNull
        public Result onMousePressed(int button) {
            // A middle click resets zoom to 1 and refocuses the target.
            if (button == 2) {
                routeWidget.resetView();
                return Result.SUCCESS;
            } else if (button == 0) {
                routeWidget.stopZoom();
            }
            return super.onMousePressed(button);
        }

        public boolean onMouseScroll(UpOrDown direction, int amount) {
            if (Interactable.hasControlDown()) {
                routeWidget.setZoom(
                    routeWidget.targetZoom * (float) Math.pow(1.2, direction.modifier),
                    getContext().getMouseX(),
                    getContext().getMouseY());
                return true;
            }

            routeWidget.stopZoom();
            ScrollArea area = getScrollArea();
            // Horizontal scrolling is used when its bar is active and either shift is held or
            // there is no vertical bar.
            ScrollData scroll = area.getScrollX()
                .isScrollBarActive(area)
                && (Interactable.hasShiftDown() || !area.getScrollY()
                    .isScrollBarActive(area)) ? area.getScrollX() : area.getScrollY();
            if (!scroll.isScrollBarActive(area)) return false;
            int previous = scroll.getScroll();
            scroll.scrollBy(area, -direction.modifier * scroll.getScrollSpeed());
            // Reports the scroll as handled when it moved or when the edge is set to cancel, so
            // the event does not pass on.
            return previous != scroll.getScroll() || scroll.isCancelScrollEdge();
        }

        @SideOnly(Side.CLIENT)
        public void preDraw(ModularGuiContext context, boolean transformed) {
            // The clip is applied before the zoom transform, so scaled content cannot draw outside
            // the visible area.
            if (transformed) return;

            ScrollArea area = getScrollArea();
            contentClip.setSize(area.getScrollX().getFullVisibleSize(area), area.getScrollY().getFullVisibleSize(area));
            Stencil.applyAtZero(contentClip, context);
        }
    }

    private static class RouteLayout {

        private final Map<String, RouteNode> nodes = new LinkedHashMap<>();
        private final int width;
        private final int height;

        /**
         * Builds the route as a tree grown breadth-first from the target. A crop is expanded into
         * its parents only once, which guarantees termination even when steps refer back to each
         * other. Every parent occurrence gets a fresh node, so a crop used by two results is drawn
         * twice. A repeated crop shows as a leaf the second time.
         */
        private RouteLayout(List<NBTTagCompound> steps, String target) {
            Map<String, NBTTagCompound> byResult = new HashMap<>();
            for (NBTTagCompound step : steps) byResult.put(step.func_74779_i("result"), step);

            RouteNode root = new RouteNode(target);
            ArrayDeque<RouteNode> pending = new ArrayDeque<>();
            if (!target.isEmpty()) {
                nodes.put(target, root);
                pending.add(root);
            }
            Set<String> expanded = new ObjectOpenHashSet<>();
            while (!pending.isEmpty()) {
                RouteNode result = pending.remove();
                result.step = byResult.get(result.uid);
                // This overwrites the parentRequirements set when the node was queued. A parent
                // that has its own step therefore shows that step's mutation requirements rather
                // than its growth substrates.
                if (result.step != null) result.requirements = result.step.func_150295_c("requirements", 10);
                if (result.step == null || !expanded.add(result.uid)) continue;
                for (int parentIndex = 0; parentIndex < 4; parentIndex++) {
                    String uid = result.step.func_74779_i("parent" + parentIndex);
                    if (uid.isEmpty() || uid.equals(result.uid) || result.parents.stream()
                        .anyMatch(candidate -> candidate.uid.equals(uid)))
                        continue;
                    RouteNode parent = new RouteNode(uid);
                    parent.depth = result.depth + 1;
                    parent.requirements = result.step.func_150295_c("parentRequirements" + parentIndex, 10);
                    result.parents.add(parent);
                    // Parent nodes are stored under "#parent:" keys numbered by map size, so they
                    // never collide. Only the root can be found by crop id, which focusTarget
                    // relies on.
                    nodes.put("#parent:" + nodes.size(), parent);
                    pending.add(parent);
                }
            }

            List<RouteNode> ordered = new ArrayList<>(nodes.values());
            // Walks BFS order backwards so each node's parents are laid out, with contours ready,
            // before the node itself.
            for (int i = ordered.size() - 1; i >= 0; i--) layoutParents(ordered.get(i));

            int left = 0, right = 0;
            for (int value : root.leftContour) left = Math.min(left, value);
            for (int value : root.rightContour) right = Math.max(right, value);
            width = Math.max(ROUTE_WIDTH, right - left + 54);
            // Centres the whole contour span in the canvas. The final -9 puts the slot centre (x +
            // 9) on the span's middle. Example: a lone node in a 228-wide canvas gets x = 114 - 9
            // = 105.
            root.x = (width - (right - left)) / 2 - left - 9;
            for (RouteNode node : ordered) for (int i = 0; i < node.parents.size(); i++)
                node.parents.get(i).x = node.x + (2 * i - node.parents.size() + 1) * node.parentSpacing / 2;

            Int2IntOpenHashMap rowHeights = new Int2IntOpenHashMap();
            IntOpenHashSet branchingRows = new IntOpenHashSet();
            for (RouteNode node : ordered) {
                rowHeights.put(node.depth, Math.max(rowHeights.get(node.depth), node.height()));
                if (node.parents.size() >= 2) branchingRows.add(node.depth);
            }
            Int2IntOpenHashMap rowPositions = new Int2IntOpenHashMap();
            int rowY = 10;
            // Depths are contiguous from 0 because BFS adds parents one level at a time, so
            // iterating up to the map size visits every row.
            for (int depth = 0; depth < rowHeights.size(); depth++) {
                rowPositions.put(depth, rowY);
                // Each row is as tall as its tallest node plus a 46-pixel gap. A row with any node
                // of two or more parents gets JUNCTION_RISE extra room for the branch junction.
                rowY += rowHeights.get(depth) + 46 + (branchingRows.contains(depth) ? JUNCTION_RISE : 0);
            }
            int bottom = 0;
            for (int i = ordered.size() - 1; i >= 0; i--) {
                RouteNode node = ordered.get(i);
                node.y = rowPositions.get(node.depth);
                node.rowContentHeight = rowHeights.get(node.depth);
                bottom = Math.max(bottom, node.y + node.height() + 10);
            }
            height = Math.max(208, bottom);
        }

        private static void layoutParents(RouteNode node) {
            if (node.parents.isEmpty()) return;

            // Spacing starts at 54 and grows until neighbouring subtrees keep 54 pixels between
            // their contours at every shared depth. The gap between parents i and j is spread over
            // the j - i spacings that separate them.
            int spacing = 54, levels = 0;
            for (int i = 0; i < node.parents.size(); i++) {
                RouteNode first = node.parents.get(i);
                levels = Math.max(levels, first.leftContour.length);
                for (int j = i + 1; j < node.parents.size(); j++) {
                    RouteNode second = node.parents.get(j);
                    for (int depth = 0; depth < Math.min(first.rightContour.length, second.leftContour.length); depth++) {
                        int gap = first.rightContour[depth] - second.leftContour[depth] + 54;
                        spacing = Math.max(spacing, (int) Math.ceil(gap / (double) (j - i)));
                    }
                }
            }
            // Rounds spacing up to even, so spacing / 2 offsets stay whole and symmetric. Example:
            // 55 becomes 56.
            node.parentSpacing = (spacing + 1) / 2 * 2;
            // Index 0 is this node itself, with offset 0. Deeper levels start at MAX/MIN so the
            // first parent value always wins the min/max.
            node.leftContour = new int[levels + 1];
            node.rightContour = new int[levels + 1];
            for (int depth = 1; depth <= levels; depth++) {
                node.leftContour[depth] = Integer.MAX_VALUE;
                node.rightContour[depth] = Integer.MIN_VALUE;
            }
            for (int i = 0; i < node.parents.size(); i++) {
                RouteNode parent = node.parents.get(i);
                int offset = (2 * i - node.parents.size() + 1) * node.parentSpacing / 2;
                for (int depth = 0; depth < parent.leftContour.length; depth++) {
                    node.leftContour[depth + 1] = Math.min(node.leftContour[depth + 1], offset + parent.leftContour[depth]);
                    node.rightContour[depth + 1] = Math
                        .max(node.rightContour[depth + 1], offset + parent.rightContour[depth]);
                }
            }
        }
    }

    private static class RouteNode {

        private final String uid;
        private final List<RouteNode> parents = new ArrayList<>(4);
        private NBTTagCompound step;
        private NBTTagList requirements = new NBTTagList();
        private int depth;
        private int x, y;
        private int rowContentHeight;
        private int parentSpacing;
        private int[] leftContour = { 0 }, rightContour = { 0 };

        private RouteNode(String uid) {
            this.uid = uid;
        }

        private int height() {
            // One 18-pixel slot plus a 16-pixel icon per requirement.
            return 18 + requirements.func_74745_c() * 16;
        }

        private int junctionY() {
            // The junction sits below the tallest node in the row, so branches from one row line
            // up.
            return y + rowContentHeight + 2 + JUNCTION_RISE;
        }
    }

    /**
     * Draws a subsection of the progressbar arrow texture.
     */
    private static class RouteArrowTexture extends UITexture {

        private final boolean arrowHead;

        private RouteArrowTexture(boolean full, int color) {
            this(full, color, true);
        }

        private RouteArrowTexture(boolean full, int color, boolean arrowHead) {
            // The empty texture uses the upper half of the progress arrow image and the full
            // texture the lower half.
            super(
                GTGuiTextures.PROGRESSBAR_ARROW_STANDARD.getLocation(),
                0,
                full ? 0.5F : 0,
                1,
                full ? 1 : 0.5F,
                ColorType.DEFAULT,
                false,
                color);
            this.arrowHead = arrowHead;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void draw(float x, float y, float width, float height) {
            drawArrow(x, y, width, height, 0.0F, width, 0.0F, 1.0F);
        }

        @SideOnly(Side.CLIENT)
        public void drawSubArea(float x, float y, float width, float height, float uStart, float vStart, float uEnd,
            float vEnd, WidgetTheme theme) {
            if (uEnd <= uStart) return;
            applyColor(ColorType.DEFAULT.getColor(theme));
            // Rebuilds the full arrow width from the partial U range, so progress clips the arrow
            // in place instead of squeezing it. Example: 30 pixels for U 0 to 0.5 draws the first
            // half of a 60-pixel arrow.
            float fullWidth = width / (uEnd - uStart);
            drawArrow(x, y, fullWidth, height, uStart * fullWidth, uEnd * fullWidth, vStart, vEnd);
        }

        @SideOnly(Side.CLIENT)
        private void drawArrow(float x, float y, float width, float height, float from, float to, float vStart,
            float vEnd) {
            if (!arrowHead) {
                drawSlice(x, y, height, from, to, 0, width, 0.05F, 0.5F, vStart, vEnd);
                return;
            }
            // Three slices: a 1-pixel start, a stretched shaft, and a fixed 10-pixel head, so the
            // head keeps its shape at any width. Without a head, the whole width stretches the
            // shaft part.
            drawSlice(x, y, height, from, to, 0, 1, 0, 0.05F, vStart, vEnd);
            drawSlice(x, y, height, from, to, 1, width - 10, 0.05F, 0.5F, vStart, vEnd);
            drawSlice(x, y, height, from, to, width - 10, width, 0.5F, 1, vStart, vEnd);
        }

        @SideOnly(Side.CLIENT)
        private void drawSlice(float x, float y, float height, float from, float to, float start, float end,
            float sourceStart, float sourceEnd, float vStart, float vEnd) {
            float left = Math.max(from, start);
            float right = Math.min(to, end);
            if (right <= left || end <= start) return;
            // Maps the clipped part of a slice back to the matching fraction of its source U
            // range.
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

    private static class CropDropTextField extends TextFieldWidget implements RecipeViewerGhostIngredientSlot<ItemStack> {

        public boolean handleDragAndDrop(ItemStack stack, int button) {
            ICropCard crop = stack == null ? null : CropRegistry.instance.get(stack);
            // Only a left-button drop of a registered crop seed is accepted. The change event is
            // fired so the draft syncs.
            if (button != 0 || crop == null) return false;
            setText(crop.getId());
            onTextChanged();
            return true;
        }
    }

    private static class SpeciesView {

        private final Supplier<List<String>> source;
        private final StringValue search = new StringValue("");
        private List<String> lastSource, filtered = Collections.emptyList();
        private String lastSearch;
        private int page;

        private SpeciesView(Supplier<List<String>> source) {
            this.source = source;
        }

        private List<String> filtered() {
            List<String> current = source.get();
            String query = search.getStringValue()
                .trim()
                .toLowerCase(Locale.ROOT);
            // The filter is recomputed only when the source list instance or the query changes.
            // Each recompute returns to page 0.
            if (lastSource != current || !query.equals(lastSearch)) {
                lastSource = current;
                lastSearch = query;
                filtered = new ArrayList<>();
                // Matches the id or the localized name ignoring case, then sorts by id.
                for (String id : current)
                    if (id.toLowerCase(Locale.ROOT)
                        .contains(query)
                        || name(id).toLowerCase(Locale.ROOT)
                            .contains(query))
                        filtered.add(id);
                filtered.sort(String::compareTo);
                page = 0;
            }
            return filtered;
        }

        private int pageCount() {
            // There is always at least one page. Example: 31 entries give 2 pages.
            return Math.max(1, (filtered().size() + SPECIES_PER_PAGE - 1) / SPECIES_PER_PAGE);
        }

        private String id(int slot) {
            List<String> list = filtered();
            int index = page * SPECIES_PER_PAGE + slot;
            // Slots past the end get an empty id, which hides them.
            return index < list.size() ? list.get(index) : "";
        }
    }
}
