/*
 * Checks, on a started game host, how the mod's compatibility hooks behave as the player and the
 * registries see them. The checks cover essentia blocks being placed and filled, lookups that fall
 * back when their mod is missing, a fluid packet's tag, handlers and tabs registered at start,
 * armor and damage rules, a chat command, wheel input, a themed screen and a network packet. The
 * tests use the host, player and world that G3Host hands out, and those that change shared state
 * (hotbar slot 0, worn armor, sneaking, config flags, static lists) put it back in a finally block
 * or at their end. The `without` helper hides one mod from the loader for a single call so the
 * fallback branches can run, and `field` reads private state by reflection.
 */
package com.evrerio.gtnl.compat;

import static org.junit.jupiter.api.Assertions.*;

import codechicken.nei.ItemList;
import codechicken.nei.ItemPanel;

import com.brandon3055.draconicevolution.common.items.armor.CustomArmorHandler;
import com.cleanroommc.bogosorter.BogoSortAPI;
import com.cyberel.common.items.InfinitySword;
import com.evrerio.gtnl.client.GTNLInputHandler;
import com.evrerio.gtnl.client.gui.detrav.DetravScannerGUI;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityEssentiaHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaInputHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaTube;
import com.evrerio.gtnl.common.recipe.thaumcraft.EssentiaSupply;
import com.evrerio.gtnl.loader.BlockLoader;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.PlayerInput;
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

import codechicken.nei.guihook.GuiContainerManager;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.host.Host;
import cpw.mods.fml.common.registry.GameRegistry;

import gregtech.api.enums.Materials;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import appeng.api.config.Actionable;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

import tconstruct.client.tabs.TabRegistry;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.items.wands.ItemWandCasting;
import thaumcraft.common.lib.potions.PotionWarpWard;
import thaumicenergistics.common.integration.tc.EssentiaTileContainerHelper;

/** Compat hooks and mixins as the started host runs them. */
class CompatHooksTest {

    /**
     * Looks only at fields declared on `type` itself, because getDeclaredField does not search
     * superclasses. Pass null as owner for a static field. A wrong name throws
     * NoSuchFieldException.
     */
    private static Object field(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs {@code call} while the host counts {@code modid} as absent. */
    @SuppressWarnings("unchecked")
    static <T> T without(String modid, Supplier<T> call) throws ReflectiveOperationException {
        // The loader's own map is edited, not a copy, so the code under test sees the mod as gone
        // while `call` runs.
        Map<String, ModContainer> mods = (Map<String, ModContainer>) field(Loader.class, "mods", Loader.instance());
        // The removed container is kept so the exact same instance can be put back.
        ModContainer mod = mods.remove(modid);
        try {
            return call.get();
        } finally {
            mods.put(modid, mod);
        }
    }

    // The essentia hatches, jar and tube are placed from their items; ThE fills the jar and
    // the tube up to their shared room; a sneaking wand click empties the jar, a standing one does not.
    @Test
    void essentiaBlocksArePlacedFilledByThEAndTheJarEmptiedWithAWand() {
        EntityPlayerMP player = G3Host.player();
        // Order matters: tiles[i] below is checked by index as hatch, input hatch, jar, tube, and
        // the jar is expected at x 32.
        Block[] blocks = { BlockLoader.essentiaHatch, BlockLoader.multiEssentiaInputHatch, BlockLoader.multiEssentiaJar,
            BlockLoader.multiEssentiaTube };
        // On the server thread, each block's item is put in hotbar slot 0 and used against x 30+i,
        // y 89, z 30 with side 1. The resulting tile is read one block higher, at y 90.
        TileEntity[] tiles = G3Host.server(() -> {
            TileEntity[] placed = new TileEntity[blocks.length];
            for (int i = 0; i < blocks.length; i++) {
                player.field_70170_p.func_147449_b(30 + i, 89, 30, Blocks.field_150346_d);
                ItemStack stack = new ItemStack(blocks[i]);
                player.field_71071_by.field_70462_a[0] = stack;
                player.field_71134_c.func_73078_a(player, player.field_70170_p, stack, 30 + i, 89, 30, 1, 0.5F, 1F, 0.5F);
                placed[i] = player.field_70170_p.func_147438_o(30 + i, 90, 30);
            }
            return placed;
        });
        assertInstanceOf(TileEntityEssentiaHatch.class, tiles[0]);
        assertInstanceOf(TileEntityMultiEssentiaInputHatch.class, tiles[1]);
        TileEntityMultiEssentiaJar jar = assertInstanceOf(TileEntityMultiEssentiaJar.class, tiles[2]);
        TileEntityMultiEssentiaTube tube = assertInstanceOf(TileEntityMultiEssentiaTube.class, tiles[3]);
        // With a check that accepts every machine and hatch, the essentia hatch block at meta 0
        // must still yield a structure element.
        assertNotNull(EssentiaSupply.hatchElement((machine, hatch) -> true, BlockLoader.essentiaHatch, 0));

        // Worked numbers: the jar holds 4000 water, and a simulated inject of 200 fire returns 96,
        // so the jar's room is 4096. The tube holds 60 water and takes 4 of 10, so its room is 64.
        // The real inject into the jar then also returns 96, which shows the simulation changed
        // nothing.
        long[] injected = G3Host.server(() -> {
            jar.addToContainer(Aspect.WATER, 4000);
            tube.addToContainer(Aspect.WATER, 60);
            EssentiaTileContainerHelper the = EssentiaTileContainerHelper.INSTANCE;
            return new long[] { the.injectEssentiaIntoContainer(jar, 200, Aspect.FIRE, Actionable.SIMULATE),
                the.injectEssentiaIntoContainer(tube, 10, Aspect.FIRE, Actionable.MODULATE),
                the.injectEssentiaIntoContainer(jar, 200, Aspect.FIRE, Actionable.MODULATE) };
        });
        assertArrayEquals(new long[] { 96, 4, 96 }, injected);
        // Both containers are now exactly full: 4000 + 96 and 60 + 4.
        assertEquals(List.of(4096, 64), List.of(jar.getTotalAmount(), tube.getTotalAmount()));

        // The player looks down at the jar with Thaumcraft's wand in hand, as the client shows it: a click leaves it,
        // a click with the sneak key held empties it, and the next finds it empty.
        Host host = G3Host.host();
        // The wand is looked up by mod id and name, so the test uses the same item that Thaumcraft
        // registered.
        Item wand = GameRegistry.findItem("Thaumcraft", "WandCasting");
        G3Host.onServer(() -> player.field_71071_by.field_70462_a[0] = new ItemStack(wand));
        // Aims from above at the jar, which index 2 placed at x 32.
        PlayerInput.aimAt(host, 32, 90, 30, ForgeDirection.UP);
        // Checks that the client already holds the wand set on the server before any click is
        // sent.
        assertSame(wand, host.clientPlayer().func_70694_bm().func_77973_b());
        PlayerInput.click(host, 1);
        // Two server ticks pass so the standing click has been handled before the jar is checked;
        // it must still hold 4096.
        host.awaitServerTicks(2);
        assertEquals(4096, jar.getTotalAmount());
        PlayerInput.sneak(host, true);
        PlayerInput.click(host, 1);
        // The sneaking click reports through chat and empties the jar. A second sneaking click
        // finds it empty and sends a different message.
        assertEquals("gtnl.chat.multi_essentia_jar.cleared", G3Host.lastChat());
        assertEquals(0, jar.getTotalAmount());
        PlayerInput.click(host, 1);
        assertEquals("gtnl.chat.multi_essentia_jar.already_empty", G3Host.lastChat());
        PlayerInput.sneak(host, false);
        // Cleanup empties hotbar slot 0 and clears the four y 90 positions used above.
        G3Host.onServer(() -> {
            player.field_71071_by.field_70462_a[0] = null;
            for (int i = 0; i < blocks.length; i++) player.field_70170_p.func_147468_f(30 + i, 90, 30);
        });
    }

    /**
     * Each lookup runs once as the host has it and once with its mod hidden. For example,
     * flightId(-5) gives 104 while AWWayofTime is loaded and returns its argument -5 once it is
     * hidden. Likewise normalizeTicks(240) keeps 240 with lwjgl3ify present and gives 2 without
     * it.
     */
    @Test
    void guardedLookupsFallBackWithoutTheirMod() throws ReflectiveOperationException {
        EntityPlayerMP player = G3Host.host().player();
        // A plain vanilla stack serves both as an input no guarded lookup should match and as the
        // fallback that must come back as the same instance.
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
        // A stack that carries no fluid gives null, even with ae2fc present.
        assertNull(FluidCraftItems.fluidIn(fallback));
        // Backhand counts as loaded: one offhand slot.
        assertEquals(1, BackhandCompat.offhandHotbarSlots());
        // The same query matches only while nech is loaded; with nech hidden, "iron" is not found
        // in "Iron Ingot".
        assertTrue(new NechSearchMatcher().contains("Iron Ingot", "iron"));
        assertFalse(without("nech", () -> new NechSearchMatcher().contains("Iron Ingot", "iron")));
    }

    /**
     * Worked sequence: filling with a null fluid gives 0. A fill with the flag false reports 1000
     * but leaves the stack without a tag, while with the flag true it writes FluidStack.Amount
     * 1000. Draining 400 leaves 600, and draining 0 returns null. Draining 1000 returns only the
     * remaining 600 and removes the tag entirely.
     */
    @Test
    void fluidPacketContainerFillsAndDrainsItsTag() {
        // A new fluid is registered so the FluidStacks below have a registered fluid to refer to.
        Fluid fluid = new Fluid("gtnl_test_fluid");
        FluidRegistry.registerFluid(fluid);
        ItemStack stack = new ItemStack(Items.field_151055_y);
        assertEquals(0, FluidPacketContainer.fill(stack, null, null, true));
        assertEquals(1000, FluidPacketContainer.fill(stack, null, new FluidStack(fluid, 1000), false));
        assertNull(stack.func_77978_p());
        assertEquals(1000, FluidPacketContainer.fill(stack, null, new FluidStack(fluid, 1000), true));
        assertEquals(1000, stack.func_77978_p().func_74775_l("FluidStack").func_74762_e("Amount"));
        // `stored` names the fluid being drained and is passed alongside the stack that carries
        // the tag.
        FluidStack stored = new FluidStack(fluid, 1000);
        assertEquals(400, FluidPacketContainer.drain(stack, stored, 400, true).amount);
        assertEquals(600, stack.func_77978_p().func_74775_l("FluidStack").func_74762_e("Amount"));
        assertNull(FluidPacketContainer.drain(stack, stored, 0, true));
        assertEquals(600, FluidPacketContainer.drain(stack, stored, 1000, true).amount);
        assertNull(stack.func_77978_p());
    }

    @Test
    void startRegistersSortingNeiHandlersAndTheBackpackTab() throws ReflectiveOperationException {
        // The call is made only so start-up has run; the host itself is not used.
        G3Host.host();
        assertTrue(BogoSortAPI.INSTANCE.hasGenericCompat(ContainerPortableChest.class));
        assertTrue(BogoSortAPI.INSTANCE.hasGenericCompat(ContainerPortableAvaritiaddonsChest.class));
        // NEI's input handler list is private and static, so it is read by reflection with a null
        // owner.
        assertTrue(((List<?>) field(GuiContainerManager.class, "INPUT_HANDLERS", null)).contains(GTNLInputHandler.INSTANCE));
        List<?> tabs = (List<?>) field(TabRegistry.class, "TABS", null);
        assertTrue(tabs.stream().anyMatch(CelestweaveBackpackTabs.Tab.class::isInstance));
        // No backpack is worn, so the tab stays out of the inventory screen.
        List<Object> buttons = new ArrayList<>();
        // With no backpack worn, add must leave the button list without a backpack tab.
        CelestweaveBackpackTabs.add(0, 0, buttons);
        assertTrue(buttons.stream().noneMatch(CelestweaveBackpackTabs.Tab.class::isInstance));
    }

    /**
     * Worked case: items holds [b, a]. While loadFinished is false, a filter restart leaves
     * realItems empty. Once it is true, the same restart fills realItems with [b, a] in that
     * order.
     */
    @Test
    void neiItemListFilterWaitsForTheLoadedList() throws ReflectiveOperationException {
        ItemStack a = new ItemStack(Items.field_151055_y), b = new ItemStack(Items.field_151015_O);
        // ItemList's statics are global to the host, so they are saved here and restored in the
        // finally block.
        List<ItemStack> saved = ItemList.items;
        boolean finished = ItemList.loadFinished;
        try {
            ItemList.items = new ArrayList<>(List.of(b, a));
            ItemList.loadFinished = false;
            // realItems is first set to an empty list, so an empty result after the first restart
            // shows that nothing was copied.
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

    /**
     * The draconic death handler cancels a death from plain player damage, and from infinity
     * damage while the attacker stands. Only with the attacker sneaking does the infinity death go
     * through. Attacker and victim are the same host player here.
     */
    @Test
    void infinityDamageFromASneakingPlayerPassesDraconicArmor() {
        EntityPlayerMP attacker = G3Host.host().player();
        EntityPlayerMP victim = attacker;
        CustomArmorHandler handler = new CustomArmorHandler();
        LivingDeathEvent plain = new LivingDeathEvent(victim, new EntityDamageSource("player", attacker));
        handler.onLivingDeath(plain);
        assertTrue(plain.isCanceled());
        // The damage type is read from the sword's own damage source, so the test follows its
        // value.
        String infinity = InfinitySword.INFINITY_DAMAGE.field_76373_n;
        LivingDeathEvent standing = new LivingDeathEvent(victim, new EntityDamageSource(infinity, attacker));
        handler.onLivingDeath(standing);
        assertTrue(standing.isCanceled());
        // Sneaking is switched on inside try and off in finally, so later tests get a standing
        // player back.
        try {
            attacker.func_70095_a(true);
            LivingDeathEvent sneaking = new LivingDeathEvent(victim, new EntityDamageSource(infinity, attacker));
            handler.onLivingDeath(sneaking);
            assertFalse(sneaking.isCanceled());
        } finally {
            attacker.func_70095_a(false);
        }
    }

    // The start registers the dev export command, typed in chat; it reports done, with its report in English,
    // or failed when it cannot write.
    @Test
    void tooltipExportCommandWritesItsReportOrSaysItFailed() throws Exception {
        // Worked case: a plain file sitting at the export directory's path makes the command fail.
        // Once that file is deleted, the command writes report.txt inside the directory and
        // reports done.
        File dir = new File(G3Host.host().minecraft().field_71412_D, "gtnl-tooltip-export");
        // Clears anything left by an earlier run, so createNewFile can succeed.
        deleteTree(dir);
        assertTrue(dir.createNewFile());
        G3Host.host().command("/gtnl_tooltipexport");
        assertEquals("gtnl.tooltip_export.failed", G3Host.lastChat());
        assertTrue(dir.delete());
        G3Host.host().command("/gtnl_tooltipexport");
        assertEquals("gtnl.tooltip_export.done", G3Host.lastChat());
        String report = java.nio.file.Files.readString(new File(dir, "report.txt").toPath());
        assertTrue(report.contains("\nGenerated info lines:\n") && report.contains("\nCurrent structure lines:\n"), report);
        assertTrue(report.matches("(?s).*\n +Controller: front center of layer 1\n.*"), report);
        // Rejects any leftover untranslated lang key prefix or ".name" suffix, which keeps the
        // report in readable English.
        assertFalse(report.matches("(?s).*((gtnl\\.tooltip_export|GT5U\\.MBTT)\\.|\\.name\\b).*"), report);
        // Block elements name what they place: the crop breeder's hatches take its Farm Casings' places, no cells of their
        // own; a shape's cells are one block apart.
        assertTrue(report.contains(" Farm Casing\n") && !report.contains("Dedicated hatch"), report);
        // The two dimension strings come from two different structures in the report.
        assertTrue(report.contains("Dimensions: 5x4x5 ") && report.contains("Dimensions: 3x3x3 "), report);
        deleteTree(dir);
    }

    // The wheel over the scanner map zooms it and the start-registered handler cancels the event.
    @Test
    void scannerMapZoomsByWheelAndCancelsTheEvent() {
        // With the scanner screen open, a wheel event of 120 with no button must be cancelled
        // (true), and a plain button-0 press must not be (false).
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_147108_a(new DetravScannerGUI());
        try {
            assertTrue(G3Host.host().mouse(-1, false, 0, 0, 120));
            assertFalse(G3Host.host().mouse(0, true, 0, 0, 0));
        } finally {
            // Releases button 0 and closes the screen even after a failure, so later tests start
            // without this screen.
            G3Host.host().mouse(0, false, 0, 0, 0);
            mc.func_147108_a(null);
        }
    }

    // A worn chest with the thaumic module refills the held wand's primal vis on the server.
    @Test
    void wornThaumicChestRechargesTheHeldWand() {
        // The wand item comes from the registry so its vis can be read on the server.
        ItemWandCasting item = (ItemWandCasting) GameRegistry.findItem("Thaumcraft", "WandCasting");
        ItemStack wand = new ItemStack(item);
        G3Host.onServer(() -> {
            EntityPlayerMP p = G3Host.player();
            G3Host.wear(p, CelestweaveArmor.CHEST, CelestweaveModule.THAUMIC);
            // The wand goes into hotbar slot 0 after the chest is worn, in the same server task.
            p.field_71071_by.field_70462_a[0] = wand;
        });
        G3Host.host().awaitServerTicks(25);
        try {
            // 25 ticks hold one or two once-a-second recharges of 100, as the world clock falls.
            int vis = G3Host.server(() -> item.getVis(wand, Aspect.FIRE));
            assertTrue(vis == 100 || vis == 200, "vis " + vis);
            // The chest doubles the carried wand's capacity and keeps a ward on its wearer from tick to tick.
            assertEquals(5000, (int) G3Host.server(() -> item.getMaxVis(wand)));
            assertNotNull(G3Host.server(() -> G3Host.host().player().func_70660_b(PotionWarpWard.instance)));
            G3Host.onServer(() -> G3Host.host().player().field_71071_by.field_70462_a[0] = null);
            assertEquals(2500, (int) G3Host.server(() -> item.getMaxVis(wand)));
        } finally {
            G3Host.onServer(G3Host::player);
        }
    }

    // A click in a chest window is applied here first, then on the server through Avaritiaddons' channel.
    @Test
    void infinityChestClickRunsHereThenOnTheServer() {
        // Client state is reset, and both sides get 5 of the same item in slot 0, so their
        // inventories agree before the click.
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
        // The screen wraps the client player's container and is given the host's game instance
        // before the click is sent.
        GuiContainer gui = new GuiContainer(client.field_71070_bA);
        gui.field_146297_k = host.minecraft();
        try {
            // Slot 36 is the first hotbar slot in the player's container. The click lifts the 5
            // items onto the cursor, and the client sees this at once, before any server tick.
            InfinityChestCompat.sendSlotClick(gui, 36, 0, 0);
            assertNull(client.field_71071_by.field_70462_a[0]);
            assertEquals(5, client.field_71071_by.func_70445_o().field_77994_a);
            // After two server ticks the server must show the same result: slot 0 empty and 5
            // items on the cursor.
            host.awaitServerTicks(2);
            assertArrayEquals(new Object[] { null, 5 }, G3Host.server(() -> new Object[] {
                player.field_71071_by.field_70462_a[0], player.field_71071_by.func_70445_o().field_77994_a }));
        } finally {
            // Empties what the click left, first on the client and then on the server.
            client.field_71071_by.func_70437_b(null);
            G3Host.onServer(() -> player.field_71071_by.func_70437_b(null));
        }
    }

    // A screen cut in the equipment theme follows the worn chest's glow while the option is on.
    @Test
    void equipmentScreenThemeTakesTheGlowColour() {
        // Worked colour: the chest's glow is set to 0x123456. While the chest is worn and the
        // option is on, the accent reads 0xFF123456, the same RGB with full alpha. Without the
        // chest, or with the option off, it reads the palette's accent.
        Host host = G3Host.host();
        ItemStack chest = G3Host.piece(CelestweaveArmor.CHEST);
        assertTrue(CelestweaveData.setCosmetic(chest, CelestweaveCosmeticOption.GLOW_COLOR, 0x123456));
        G3Host.wearSynced(CelestweaveArmor.CHEST, null);
        // The theme is looked up again on each call, so every assertion sees the current armor and
        // config.
        Supplier<Integer> accent = () -> ThemeAPI.INSTANCE.getThemeForScreen("gtnl", "equipment", null, EquipmentTheme.ID, null)
            .getWidgetTheme(EquipmentTheme.COLORS).getTheme().accent;
        assertEquals(EquipmentTheme.PALETTE.accent(), (int) accent.get());
        G3Host.wearSynced(CelestweaveArmor.CHEST, chest);
        try {
            assertEquals(0xFF123456, (int) accent.get());
            ClientConfig.enableEquipmentThemeGlowColor = false;
            assertEquals(EquipmentTheme.PALETTE.accent(), (int) accent.get());
            ITheme other = ThemeAPI.INSTANCE.getTheme(ThemeAPI.DEFAULT_ID);
            // A screen with another id and no theme id gets the default theme.
            assertSame(other, ThemeAPI.INSTANCE.getThemeForScreen("gtnl", "other", null, null, null));
        } finally {
            // Restores the config flag and removes the chest so later tests see the plain theme.
            ClientConfig.enableEquipmentThemeGlowColor = true;
            G3Host.wearSynced(CelestweaveArmor.CHEST, null);
        }
    }

    // The projected draconic armor's hit reaches the client as one byte and flashes that player's shield at full power.
    @Test
    @SuppressWarnings("unchecked")
    void draconicProjectionHitFlashesTheClientPlayersShield() throws ReflectiveOperationException {
        // Sends a hit effect of 2.0 from the server to the host player, then checks after one
        // client tick that the client player's entry shows 1.0 shield power.
        Host host = G3Host.host();
        Map<Integer, DraconicArmorProjectionHitEffectState.Hit> hits =
            (Map<Integer, DraconicArmorProjectionHitEffectState.Hit>) field(DraconicArmorProjectionHitEffectState.class, "HITS", null);
        // The private HITS map is cleared first, so any entry found afterwards can only come from
        // this packet.
        hits.clear();
        host.runOnServer(() -> ScienceNotLeisure.network.sendTo(
            new DraconicArmorProjectionHitEffectPacket(host.player(), 2.0F), host.player()));
        host.awaitServerTicks(2);
        // Server ticks deliver the packet; the client tick is still needed before the entry is
        // read.
        host.clientTick();
        assertEquals(1.0F, hits.get(host.clientPlayer().func_145782_y()).shieldPower());
    }

    /**
     * Deletes depth first. listFiles gives null for a plain file or a missing path, so such a file
     * is simply deleted. The results of delete are not checked.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
