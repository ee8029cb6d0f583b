package com.evrerio.gtnl.compat;

import static org.junit.jupiter.api.Assertions.*;

import codechicken.nei.ItemList;
import codechicken.nei.ItemPanel;

import com.brandon3055.draconicevolution.common.items.armor.CustomArmorHandler;
import com.cleanroommc.bogosorter.BogoSortAPI;
import com.cyberel.common.items.InfinitySword;
import com.cleanroommc.modularui.api.event.MouseInputEvent;
import com.evrerio.gtnl.client.GTNLInputHandler;
import com.evrerio.gtnl.client.gui.detrav.DetravScannerGUI;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAvaritiaddonsChest;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableChest;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmeticOption;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.config.ClientConfig;
import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.theme.ThemeAPI;
import com.evrerio.gtnl.compat.ae2fc.FluidCraftItems;
import com.evrerio.gtnl.compat.ae2fc.FluidPacketContainer;
import com.evrerio.gtnl.compat.avaritiaddons.InfinityChestCompat;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.item.items.bauble.DraconicArmorProjectionHitEffectState;
import com.evrerio.gtnl.common.packet.DraconicArmorProjectionHitEffectPacket;
import com.evrerio.gtnl.compat.avaritia.CosmicShader;
import com.evrerio.gtnl.compat.backhand.BackhandCompat;
import com.evrerio.gtnl.compat.baubles.BaublesInventory;
import com.evrerio.gtnl.compat.bloodmagic.BloodMagicPotions;
import com.evrerio.gtnl.compat.holoinventory.HoloGlasses;
import com.evrerio.gtnl.compat.lwjgl3ify.MouseWheelCompat;
import com.evrerio.gtnl.compat.nech.NechSearchMatcher;
import com.evrerio.gtnl.compat.newhorizons.NHCoreCircuits;
import com.evrerio.gtnl.compat.newhorizons.NHCoreItem;
import com.evrerio.gtnl.compat.thaumichorizons.ThaumicHorizonsPotions;
import com.evrerio.gtnl.compat.tinkersconstruct.CelestweaveBackpackTabs;
import com.evrerio.gtnl.utils.enums.EquipmentScreenTheme;
import com.gtnllib.gui.theme.ScreenTheme;

import codechicken.nei.guihook.GuiContainerManager;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.host.Host;

import gregtech.api.enums.Materials;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Mouse;

import tconstruct.client.tabs.TabRegistry;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.items.wands.ItemWandCasting;

/** Issue 15, G2 jobs 18-34, 43 and 44: compat hooks and mixins as the started host runs them. */
class CompatHooksTest {

    private static Object field(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs {@code call} while the host counts {@code modid} as absent. */
    @SuppressWarnings("unchecked")
    static <T> T without(String modid, Supplier<T> call) throws ReflectiveOperationException {
        Map<String, ModContainer> mods = (Map<String, ModContainer>) field(Loader.class, "mods", Loader.instance());
        ModContainer mod = mods.remove(modid);
        try {
            return call.get();
        } finally {
            mods.put(modid, mod);
        }
    }

    @Test
    void sneakingWandClickEmptiesAMultiEssentiaJar() {
        EntityPlayerMP player = G3Host.player();
        TileEntityMultiEssentiaJar jar = new TileEntityMultiEssentiaJar();
        boolean[] cancelled = G3Host.server(() -> {
            player.field_71071_by.field_70462_a[0] = new ItemStack(new ItemWandCasting());
            player.field_70170_p.func_147455_a(30, 90, 30, jar);
            jar.addToContainer(Aspect.FIRE, 12);
            boolean standing = post(player);
            player.func_70095_a(true);
            return new boolean[] { standing, post(player) };
        });
        assertArrayEquals(new boolean[] { false, true }, cancelled);
        assertEquals(0, jar.containerContains(Aspect.FIRE));
        assertEquals("gtnl.chat.multi_essentia_jar.cleared", G3Host.lastChat());
        assertTrue(G3Host.server(() -> post(player)));
        assertEquals("gtnl.chat.multi_essentia_jar.already_empty", G3Host.lastChat());
        G3Host.onServer(() -> player.func_70095_a(false));
    }

    private static boolean post(EntityPlayerMP player) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(player,
            PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, 30, 90, 30, 1, player.field_70170_p));
    }

    @Test
    void guardedLookupsFallBackWithoutTheirMod() throws ReflectiveOperationException {
        EntityPlayerMP player = G3Host.host().player();
        ItemStack fallback = new ItemStack(Items.field_151055_y);
        assertEquals(104, BloodMagicPotions.flightId(-5));
        assertEquals(-5, (int) without("AWWayofTime", () -> BloodMagicPotions.flightId(-5)));
        assertEquals(-1, (int) without("ThaumicHorizons", ThaumicHorizonsPotions::visRegenId));
        assertNotNull(BaublesInventory.of(player));
        assertNull(without("Baubles", () -> BaublesInventory.of(player)));
        assertSame(fallback, without("dreamcraft", () -> NHCoreItem.EngineCore.get(2, fallback)));
        assertNull(without("dreamcraft", () -> NHCoreCircuits.cheapestCircuit(Materials.LV)));
        assertTrue(CosmicShader.isAvailable());
        assertFalse(without("Avaritia", CosmicShader::isAvailable));
        assertFalse(without("holoinventory", () -> HoloGlasses.isGlasses(fallback)));
        assertEquals(240, MouseWheelCompat.normalizeTicks(240));
        assertEquals(2, (int) without("lwjgl3ify", () -> MouseWheelCompat.normalizeTicks(240)));
        assertFalse(without("ae2fc", () -> FluidCraftItems.isFluidItem(fallback)));
        assertNull(FluidCraftItems.fluidIn(fallback));
        // Backhand counts as loaded: one offhand slot.
        assertEquals(1, BackhandCompat.offhandHotbarSlots());
        assertTrue(new NechSearchMatcher().contains("Iron Ingot", "iron"));
        assertFalse(without("nech", () -> new NechSearchMatcher().contains("Iron Ingot", "iron")));
    }

    @Test
    void fluidPacketContainerFillsAndDrainsItsTag() {
        Fluid fluid = new Fluid("gtnl_test_fluid");
        FluidRegistry.registerFluid(fluid);
        ItemStack stack = new ItemStack(Items.field_151055_y);
        assertEquals(0, FluidPacketContainer.fill(stack, null, null, true));
        assertEquals(1000, FluidPacketContainer.fill(stack, null, new FluidStack(fluid, 1000), false));
        assertNull(stack.func_77978_p());
        assertEquals(1000, FluidPacketContainer.fill(stack, null, new FluidStack(fluid, 1000), true));
        assertEquals(1000, stack.func_77978_p().func_74775_l("FluidStack").func_74762_e("Amount"));
        FluidStack stored = new FluidStack(fluid, 1000);
        assertEquals(400, FluidPacketContainer.drain(stack, stored, 400, true).amount);
        assertEquals(600, stack.func_77978_p().func_74775_l("FluidStack").func_74762_e("Amount"));
        assertNull(FluidPacketContainer.drain(stack, stored, 0, true));
        assertEquals(600, FluidPacketContainer.drain(stack, stored, 1000, true).amount);
        assertNull(stack.func_77978_p());
    }

    @Test
    void startRegistersSortingNeiHandlersAndTheBackpackTab() throws ReflectiveOperationException {
        G3Host.host();
        assertTrue(BogoSortAPI.INSTANCE.hasGenericCompat(ContainerPortableChest.class));
        assertTrue(BogoSortAPI.INSTANCE.hasGenericCompat(ContainerPortableAvaritiaddonsChest.class));
        assertTrue(((List<?>) field(GuiContainerManager.class, "INPUT_HANDLERS", null)).contains(GTNLInputHandler.INSTANCE));
        List<?> tabs = (List<?>) field(TabRegistry.class, "TABS", null);
        assertTrue(tabs.stream().anyMatch(CelestweaveBackpackTabs.Tab.class::isInstance));
        // No backpack is worn, so the tab stays out of the inventory screen.
        List<Object> buttons = new ArrayList<>();
        CelestweaveBackpackTabs.add(0, 0, buttons);
        assertTrue(buttons.stream().noneMatch(CelestweaveBackpackTabs.Tab.class::isInstance));
    }

    @Test
    void neiItemListFilterWaitsForTheLoadedList() throws ReflectiveOperationException {
        ItemStack a = new ItemStack(Items.field_151055_y), b = new ItemStack(Items.field_151015_O);
        List<ItemStack> saved = ItemList.items;
        boolean finished = ItemList.loadFinished;
        try {
            ItemList.items = new ArrayList<>(List.of(b, a));
            ItemList.loadFinished = false;
            ItemPanel.updateItemList(new ArrayList<>());
            ItemList.updateFilter.restart();
            assertEquals(List.of(), field(ItemPanel.class, "realItems", null));
            ItemList.loadFinished = true;
            ItemList.updateFilter.restart();
            assertEquals(List.of(b, a), field(ItemPanel.class, "realItems", null));
        } finally {
            ItemList.items = saved;
            ItemList.loadFinished = finished;
        }
    }

    @Test
    void screenThemesFollowTheirChoice() {
        assertEquals(ScreenTheme.AE2_DARK.themeId, ScreenThemes.of(EquipmentScreenTheme.AE2_DARK));
        assertEquals(EquipmentTheme.selected(), ScreenThemes.of(EquipmentScreenTheme.EQUIPMENT));
        assertThrows(NullPointerException.class, () -> ScreenThemes.of(null));
    }

    @Test
    void infinityDamageFromASneakingPlayerPassesDraconicArmor() {
        EntityPlayerMP attacker = G3Host.host().player();
        EntityPlayerMP victim = attacker;
        CustomArmorHandler handler = new CustomArmorHandler();
        LivingDeathEvent plain = new LivingDeathEvent(victim, new EntityDamageSource("player", attacker));
        handler.onLivingDeath(plain);
        assertTrue(plain.isCanceled());
        String infinity = InfinitySword.INFINITY_DAMAGE.field_76373_n;
        LivingDeathEvent standing = new LivingDeathEvent(victim, new EntityDamageSource(infinity, attacker));
        handler.onLivingDeath(standing);
        assertTrue(standing.isCanceled());
        try {
            attacker.func_70095_a(true);
            LivingDeathEvent sneaking = new LivingDeathEvent(victim, new EntityDamageSource(infinity, attacker));
            handler.onLivingDeath(sneaking);
            assertFalse(sneaking.isCanceled());
        } finally {
            attacker.func_70095_a(false);
        }
    }

    // Job 33: the start registers the dev export command; it reports done, or failed when it cannot write.
    @Test
    void tooltipExportCommandWritesItsReportOrSaysItFailed() throws Exception {
        File dir = new File(G3Host.host().minecraft().field_71412_D, "gtnl-tooltip-export");
        deleteTree(dir);
        assertTrue(dir.createNewFile());
        ClientCommandHandler.instance.func_71556_a(G3Host.host().clientPlayer(), "/gtnl_tooltipexport");
        assertEquals("gtnl.tooltip_export.failed", G3Host.lastChat());
        assertTrue(dir.delete());
        assertEquals(1, ClientCommandHandler.instance.func_71556_a(G3Host.host().clientPlayer(), "/gtnl_tooltipexport"));
        assertEquals("gtnl.tooltip_export.done", G3Host.lastChat());
        assertTrue(dir.isDirectory() && dir.list().length > 0);
        deleteTree(dir);
    }

    // G2 job 34: the wheel over the scanner map zooms it and the start-registered handler cancels the event.
    @Test
    void scannerMapZoomsByWheelAndCancelsTheEvent() throws ReflectiveOperationException {
        G3Host.host();
        DetravScannerGUI gui = new DetravScannerGUI();
        Field wheel = Mouse.class.getDeclaredField("event_dwheel");
        wheel.setAccessible(true);
        try {
            wheel.setInt(null, 120);
            assertTrue(MinecraftForge.EVENT_BUS.post(new MouseInputEvent.Pre(gui)));
            assertEquals(2, gui.getZoom());
            wheel.setInt(null, 0);
            assertFalse(MinecraftForge.EVENT_BUS.post(new MouseInputEvent.Pre(gui)));
            assertEquals(2, gui.getZoom());
        } finally {
            wheel.setInt(null, 0);
        }
    }

    // G2 job 17: a worn chest with the thaumic module refills the held wand's primal vis on the server.
    @Test
    void wornThaumicChestRechargesTheHeldWand() {
        ItemWandCasting item = new ItemWandCasting();
        ItemStack wand = new ItemStack(item);
        G3Host.onServer(() -> {
            EntityPlayerMP p = G3Host.player();
            G3Host.wear(p, CelestweaveArmor.CHEST, CelestweaveModule.THAUMIC);
            p.field_71071_by.field_70462_a[0] = wand;
        });
        G3Host.host().awaitServerTicks(25);
        try {
            // 25 ticks hold one or two once-a-second recharges of 100, as the world clock falls.
            int vis = G3Host.server(() -> item.getVis(wand, Aspect.FIRE));
            assertTrue(vis == 100 || vis == 200, "vis " + vis);
        } finally {
            G3Host.onServer(G3Host::player);
        }
    }

    // G2 job 28: a click in a chest window is applied here first, then on the server through Avaritiaddons' channel.
    @Test
    void infinityChestClickRunsHereThenOnTheServer() {
        Host host = G3Host.host();
        G3Host.clientReset();
        EntityClientPlayerMP client = host.clientPlayer();
        EntityPlayerMP player = G3Host.server(() -> {
            EntityPlayerMP p = G3Host.player();
            p.func_71128_l();
            p.field_71071_by.field_70462_a[0] = new ItemStack(Items.field_151055_y, 5);
            return p;
        });
        client.field_71071_by.field_70462_a[0] = new ItemStack(Items.field_151055_y, 5);
        GuiContainer gui = new GuiContainer(client.field_71070_bA);
        gui.field_146297_k = host.minecraft();
        try {
            InfinityChestCompat.sendSlotClick(gui, 36, 0, 0);
            assertNull(client.field_71071_by.field_70462_a[0]);
            assertEquals(5, client.field_71071_by.func_70445_o().field_77994_a);
            host.awaitServerTicks(2);
            assertArrayEquals(new Object[] { null, 5 }, G3Host.server(() -> new Object[] {
                player.field_71071_by.field_70462_a[0], player.field_71071_by.func_70445_o().field_77994_a }));
        } finally {
            client.field_71071_by.func_70437_b(null);
            G3Host.onServer(() -> player.field_71071_by.func_70437_b(null));
        }
    }

    // G2 job 44: a screen cut in the equipment theme follows the worn chest's glow while the option is on.
    @Test
    void equipmentScreenThemeTakesTheGlowColour() {
        Host host = G3Host.host();
        ItemStack chest = G3Host.piece(CelestweaveArmor.CHEST);
        assertTrue(CelestweaveData.setCosmetic(chest, CelestweaveCosmeticOption.GLOW_COLOR, 0x123456));
        ItemStack[] armor = host.clientPlayer().field_71071_by.field_70460_b;
        Supplier<Integer> accent = () -> ThemeAPI.INSTANCE.getThemeForScreen("gtnl", "equipment", null, EquipmentTheme.ID, null)
            .getWidgetTheme(EquipmentTheme.COLORS).getTheme().accent;
        assertEquals(EquipmentTheme.PALETTE.accent(), (int) accent.get());
        armor[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = chest;
        try {
            assertEquals(0xFF123456, (int) accent.get());
            ClientConfig.enableEquipmentThemeGlowColor = false;
            assertEquals(EquipmentTheme.PALETTE.accent(), (int) accent.get());
            ITheme other = ThemeAPI.INSTANCE.getTheme(ThemeAPI.DEFAULT_ID);
            assertSame(other, ThemeAPI.INSTANCE.getThemeForScreen("gtnl", "other", null, null, null));
        } finally {
            ClientConfig.enableEquipmentThemeGlowColor = true;
            armor[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = null;
        }
    }

    // The projected draconic armor's hit reaches the client as one byte and flashes that player's shield at full power.
    @Test
    @SuppressWarnings("unchecked")
    void draconicProjectionHitFlashesTheClientPlayersShield() throws ReflectiveOperationException {
        Host host = G3Host.host();
        Map<Integer, DraconicArmorProjectionHitEffectState.Hit> hits =
            (Map<Integer, DraconicArmorProjectionHitEffectState.Hit>) field(DraconicArmorProjectionHitEffectState.class, "HITS", null);
        hits.clear();
        host.runOnServer(() -> ScienceNotLeisure.network.sendTo(
            new DraconicArmorProjectionHitEffectPacket(host.player(), 2.0F), host.player()));
        host.awaitServerTicks(2);
        host.clientTick();
        assertEquals(1.0F, hits.get(host.clientPlayer().func_145782_y()).shieldPower());
        assertEquals(0.0F, new DraconicArmorProjectionHitEffectPacket(host.player(), -1.0F).getShieldPower());
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
