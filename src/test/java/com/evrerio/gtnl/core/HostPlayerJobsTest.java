/*
 * Checks, against one live client and server that every test shares, what happens to the player
 * tick by tick: held items refilling, a sword's fireball killing a mob, key presses, walking, the
 * drops of a death, experience reaching the client, sound logging, a malformed packet and the
 * English names of stood-in content. Changes to the server's world or inventory go through
 * CoreHost.run or CoreHost.server, and awaitServerTicks and clientTick then give both sides time
 * to act before anything is asserted. The player, world and hotbar carry over from test to test,
 * so each test clears the slots, blocks and position it touched, mostly in a finally block, and
 * works at its own far coordinates. The two tooltip tests share hotbarTooltips: they fill slots 0
 * to 8 on the server, open the inventory, hover each slot and collect the text.
 */
package com.evrerio.gtnl.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import com.cyberel.common.ItemLoader;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;
import com.evrerio.gtnl.common.material.GTNLMaterials;
import com.evrerio.gtnl.common.packet.MiniTerminalRequestPacket;
import com.evrerio.gtnl.compat.thaumichorizons.ThaumicHorizonsPotions;
import com.evrerio.gtnl.loader.MiniTerminalLoader;
import com.evrerio.gtnl.loader.RailgunLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import appeng.api.AEApi;
import appeng.util.item.AEItemStack;
import cpw.mods.fml.common.host.Host;
import goodgenerator.items.GGMaterial;
import gregtech.api.enums.OrePrefixes;
import gregtech.common.items.MetaGeneratedTool01;
import gregtech.common.misc.WirelessNetworkManager;

/** What the host does for the player each tick: inventory ticks, hits, sounds, packets and the mods it stands in for. */
class HostPlayerJobsTest {

    @Test
    void inventoryItemsTickOnThePlayer() {
        EntityPlayerMP player = CoreHost.host().player();
        ItemStack[] stacks = CoreHost.server(() -> {
            // Gives the player's wireless owner 1L << 40 EU, which is 1,099,511,627,776, so the
            // refill cannot run dry during the wait.
            WirelessNetworkManager.addEUToGlobalEnergyMap(EquipmentEnergy.wirelessOwner(player), 1L << 40);
            ItemStack railgun = new ItemStack(RailgunLoader.railgun);
            ItemStack terminal = new ItemStack(MiniTerminalLoader.miniTerminal);
            // Selects slot 0 so that the railgun placed there is the held item, while the terminal
            // in slot 7 only sits in the inventory.
            player.field_71071_by.field_70461_c = 0;
            player.field_71071_by.field_70462_a[0] = railgun;
            player.field_71071_by.field_70462_a[7] = terminal;
            return new ItemStack[] { railgun, terminal };
        });
        try {
            // The held railgun refills from the wireless network every 20 ticks; the terminal gets its identity.
            CoreHost.host().awaitServerTicks(22);
            assertTrue(EquipmentEnergy.read(stacks[0]) > 0, "refilled");
            assertNotNull(ItemMEMiniPortableTerminal.getTerminalId(stacks[1]));
        } finally {
            // Empties both slots again so that later tests start from a hotbar without these
            // items.
            CoreHost.run(() -> {
                player.field_71071_by.field_70462_a[0] = null;
                player.field_71071_by.field_70462_a[7] = null;
            });
        }
    }

    @Test
    void blazeSwordFireballHitsAMob() {
        EntityPlayerMP player = CoreHost.host().player();
        WorldServer world = CoreHost.host().world();
        // Moves the player far from the spawn; the returned Runnable puts it back and is run last
        // in the finally block.
        Runnable back = CoreHost.placePlayer(-760.5, 64, -760.5);
        try {
            EntitySkeleton skeleton = CoreHost.server(() -> {
                // It stands on a block, so it does not fall out of the fireball's way.
                world.func_147449_b(-761, 63, -757, Blocks.field_150346_d);
                EntitySkeleton mob = new EntitySkeleton(world);
                // The mob stands over the block placed just before, at the centre of block column
                // -761, -757.
                mob.func_70012_b(-760.5, 64, -756.5, 0.0F, 0.0F);
                world.func_72838_d(mob);
                ItemStack sword = new ItemStack(ItemLoader.BlazeSword);
                // The sword is used straight on the server with the server player, so no click or
                // packet is involved.
                sword.func_77973_b().func_77659_a(sword, world, player);
                return mob;
            });
            // The entity tracker sends the mob to the client, which makes a skeleton of its own under the same id.
            CoreHost.host().clientTick();
            assertInstanceOf(EntitySkeleton.class, CoreHost.host().minecraft().field_71441_e.func_73045_a(skeleton.func_145782_y()));
            // Twenty server ticks leave the fireball time to reach the mob and the drop time to
            // appear.
            CoreHost.host().awaitServerTicks(20);
            CoreHost.run(() -> {
                assertTrue(skeleton.func_110143_aJ() <= 0.0F, "health " + skeleton.func_110143_aJ());
                // The kill must leave a dropped stack of that item with damage value 1 in the
                // world's entity list.
                assertTrue(world.field_72996_f.stream().anyMatch(e -> e instanceof EntityItem item
                    && item.func_92059_d().func_77973_b() == Items.field_151144_bL && item.func_92059_d().func_77960_j() == 1));
            });
        } finally {
            // Removes the support block before the player is moved back.
            CoreHost.run(() -> world.func_147468_f(-761, 63, -757));
            back.run();
        }
    }

    @Test
    void keysWithNoScreenOpenActAsTheGameDoes() {
        Host h = CoreHost.host();
        Minecraft mc = h.minecraft();
        // A hotbar key holds its slot; the client tells the server on its next tick.
        PlayerInput.press(h, Keyboard.KEY_3);
        h.clientTick();
        // The new slot reaches the server only through the client tick's packet, which the server
        // handles within the next two ticks; KEY_3 gives index 2 because slots count from 0.
        h.awaitServerTicks(2);
        assertEquals(2, (int) CoreHost.server(() -> h.player().field_71071_by.field_70461_c));
        // KEY_1 selects slot 0 again, which later tests expect when they fill slot 0.
        PlayerInput.press(h, Keyboard.KEY_1);
        h.clientTick();
        // E opens the inventory and Escape the pause menu, each closed again by Escape; F5 turns the view around.
        PlayerInput.press(h, Keyboard.KEY_E);
        assertInstanceOf(GuiInventory.class, mc.field_71462_r);
        // The first Escape closes the inventory and the second, with no screen open, brings up the
        // pause menu.
        PlayerInput.press(h, Keyboard.KEY_ESCAPE);
        PlayerInput.press(h, Keyboard.KEY_ESCAPE);
        assertInstanceOf(GuiIngameMenu.class, mc.field_71462_r);
        PlayerInput.press(h, Keyboard.KEY_ESCAPE);
        assertNull(mc.field_71462_r);
        PlayerInput.press(h, Keyboard.KEY_F5);
        assertEquals(1, mc.field_71474_y.field_74320_O);
        // After the first press the setting is 1, and two more presses bring it back to 0, the
        // view the other tests use.
        PlayerInput.press(h, Keyboard.KEY_F5);
        PlayerInput.press(h, Keyboard.KEY_F5);
        assertEquals(0, mc.field_71474_y.field_74320_O);
        // T opens the chat; the line typed there goes to the server on Enter, which sends it to every player.
        PlayerInput.press(h, Keyboard.KEY_T);
        // The carriage return ends the line and sends it, so the chat screen is closed by the next
        // check.
        PlayerInput.type(h, "Hello there\r");
        assertNull(mc.field_71462_r);
        h.awaitServerTicks(2);
        h.clientTick();
        // The typed text comes back as the second format argument of the newest chat line, without
        // the carriage return.
        assertEquals("Hello there", ((ChatComponentTranslation) CoreHost.newestChat()).func_150271_j()[1]);
    }

    @Test
    void theForwardKeyWalksThePlayerOnBothSides() {
        Host h = CoreHost.host();
        WorldServer world = h.world();
        CoreHost.run(() -> {
            // Lays twelve dirt blocks at height 63 along x -791, from z -791 to -780, under the
            // player's column at x -790.5.
            for (int z = -791; z <= -780; z++) world.func_147449_b(-791, 63, z, Blocks.field_150346_d);
        });
        // On a path of dirt, looking south along it; standing still, it stays.
        PlayerInput.aim(h, -790.5, 64, -790.5, 0.0F, 0.0F);
        // Twenty-five client ticks with no key held must leave the server's position exactly where
        // the aim put it.
        for (int i = 0; i < 25; i++) h.clientTick();
        h.awaitServerTicks(2);
        assertEquals(List.of(-790.5, 64.0, -790.5), CoreHost.server(() -> List.of(h.player().field_70165_t, h.player().field_70163_u, h.player().field_70161_v)));
        h.key(Keyboard.KEY_W, true);
        for (int i = 0; i < 10; i++) h.clientTick();
        h.key(Keyboard.KEY_W, false);
        h.clientTick();
        h.awaitServerTicks(2);
        double z = h.clientPlayer().field_70161_v;
        // Yaw 0 faces towards larger z, so more than -789.0 means the player walked over 1.5
        // blocks south from -790.5.
        assertTrue(z > -789.0, "walked to " + z);
        // The server must hold the same x, height and z as the client, so the walk was sent and
        // accepted rather than moved back.
        assertEquals(List.of(-790.5, 64.0, z), CoreHost.server(() -> List.of(h.player().field_70165_t, h.player().field_70163_u, h.player().field_70161_v)));
    }

    // A player who dies standing on a floor leaves its inventory lying on that floor.
    @Test
    void aDeadPlayersInventoryLiesOnTheFloorItDiedOn() {
        Host h = CoreHost.host();
        WorldServer world = h.world();
        CoreHost.run(() -> {
            for (int x = -7; x <= 7; x++) {
                // A 15 by 15 dirt floor at height 63 around x -820, z -820, wide enough that the
                // thrown stack lands on it wherever it flies.
                for (int z = -7; z <= 7; z++) world.func_147449_b(-820 + x, 63, -820 + z, Blocks.field_150346_d);
            }
        });
        PlayerInput.aim(h, -819.5, 64, -819.5, 0.0F, 0.0F);
        EntityPlayerMP dead = h.player();
        // The stack starts above the floor and comes to lie on it.
        double[] start = new double[1];
        EntityItem item = CoreHost.server(() -> {
            // Clears the whole main inventory and leaves a single stack of 5 in slot 8, so the
            // stack found below can only come from this death.
            Arrays.fill(dead.field_71071_by.field_70462_a, null);
            dead.field_71071_by.field_70462_a[8] = new ItemStack(Items.field_151055_y, 5);
            // A thousand points of damage kill the player within this server call, so the dropped
            // item already exists when the list is searched.
            dead.func_70097_a(DamageSource.field_76380_i, 1000.0F);
            EntityItem thrown = (EntityItem) world.field_72996_f.stream()
                .filter(e -> e instanceof EntityItem i && i.func_92059_d().func_77973_b() == Items.field_151055_y && i.func_92059_d().field_77994_a == 5)
                .findFirst().orElseThrow();
            // Records the stack's starting height, read the same way as the later assertion, so
            // both compare against the floor's top at 64.
            start[0] = thrown.field_70121_D.field_72338_b;
            return thrown;
        });
        assertTrue(start[0] > 64.0D, "thrown from " + start[0]);
        // Sixty server ticks give the stack time to fall and come to rest; it must then be within
        // 0.01 of 64.
        h.awaitServerTicks(60);
        assertEquals(64.0D, item.field_70121_D.field_72338_b, 0.01D);
        h.clientTick();
        // Respawns the player through the death screen so later tests again have a living player,
        // then removes the item from the world.
        PlayerInput.respawn(h);
        CoreHost.run(() -> world.func_72900_e(item));
    }

    @Test
    void theClientKnowsThePlayersExperience() {
        Host h = CoreHost.host();
        // Levels the server gives or takes (as the anvil's repair does) reach the client player.
        CoreHost.run(() -> h.player().func_82242_a(5));
        h.awaitServerTicks(2);
        h.clientTick();
        assertEquals(5, h.clientPlayer().field_71068_ca);
        CoreHost.run(() -> h.player().func_82242_a(-5));
        h.awaitServerTicks(2);
        h.clientTick();
        assertEquals(0, h.clientPlayer().field_71068_ca);
    }

    @Test
    void soundsPlayedAreLogged() {
        List<String> lines = new ArrayList<>();
        // An appender with no filter or layout that keeps each formatted message in the list; it
        // has to be started before it is added to a logger.
        AbstractAppender appender = new AbstractAppender("gtnl-sounds", null, null, true, Property.EMPTY_ARRAY) {

            @Override
            public void append(LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        // Attached to the logger named after World, the logger the sound lines are expected on; it
        // is removed in the finally block so later tests add nothing to the list.
        Logger logger = (Logger) LogManager.getLogger(World.class);
        logger.addAppender(appender);
        try {
            // Plays the sound at the player at volume 0.5 and pitch 2, which the log prints with
            // two decimals as 0.50 and 2.00.
            CoreHost.command("/gtnl_playsound random.orb Player 0.5 2");
        } finally {
            logger.removeAppender(appender);
        }
        // The list is also the failure message, so a failed match shows every line that was
        // caught.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[SOUND] random.orb at ") && line.endsWith("(volume 0.50, pitch 2.00)")),
            lines.toString());
    }

    @Test
    void aBadPacketIsDroppedAndTheServerGoesOn() throws Exception {
        // A pin drop at pin 3 fails the server's decoding.
        ScienceNotLeisure.network.sendToServer(
            MiniTerminalRequestPacket.pinDrop(1, 1, 1, 3, AEItemStack.create(new ItemStack(Items.field_151055_y))));
        // The server tick count is read after the packet is sent; the test passes only if the host
        // still runs and at least three more ticks have passed.
        long before = CoreHost.host().serverTicks();
        CoreHost.host().awaitServerTicks(3);
        assertTrue(CoreHost.host().isRunning() && CoreHost.host().serverTicks() >= before + 3);
    }

    // Stood-in blocks and items in the hotbar, each hovered in the inventory: their tooltips name them in English.
    @Test
    void stoodInBlocksAreNamedInEnglish() {
        Host h = CoreHost.host();
        CoreHost.run(() -> {
            ItemStack[] main = h.player().field_71071_by.field_70462_a;
            // Both blocks are looked up in the item registry by their registered names and put
            // into slots 0 and 1.
            main[0] = new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:tile.BlockDrive"));
            main[1] = new ItemStack((Item) Item.field_150901_e.func_82594_a("appliedenergistics2:tile.BlockCableBus"));
            main[2] = GGMaterial.orundum.get(OrePrefixes.ore, 1);
            var ae2 = AEApi.instance().definitions();
            main[3] = ae2.blocks().energyCell().maybeStack(1).get();
            main[4] = ae2.blocks().energyCellDense().maybeStack(1).get();
            main[5] = ae2.blocks().skyStone().maybeStack(1).get();
            main[6] = ae2.materials().blankPattern().maybeStack(1).get();
            main[7] = ae2.items().encodedPattern().maybeStack(1).get();
            main[8] = ae2.items().encodedUltimatePattern().maybeStack(1).get();
        });
        List<String> text = hotbarTooltips(h);
        // containsAll ignores order and any extra tooltip lines, so each slot only needs its name
        // somewhere in the text.
        assertTrue(text.containsAll(List.of("ME Drive", "AE2 Cable and/or Bus", "Orundum Ore", "Energy Cell",
            "Dense Energy Cell", "Sky Stone", "Blank Pattern", "Encoded Pattern", "Encoded Ultimate Pattern")),
            text.toString());
    }

    // Machine items hovered in the inventory: the description GregTech shows under the name (a multiblock's structure
    // lines instead while Shift is held), then the lines the mod added for the item.
    @Test
    void machineItemsShowTheirDescriptionAndTheLinesAddedForThem() {
        Host h = CoreHost.host();
        List<List<String>> seen = new ArrayList<>();
        // Two passes, without and then with Shift held; hotbarTooltips empties the hotbar each
        // time, so both machines are put back at the start of each pass.
        for (boolean shift : new boolean[] { false, true }) {
            CoreHost.run(() -> {
                h.player().field_71071_by.field_70462_a[0] = GTNLItemList.LargeCropBreeder.get(1);
                h.player().field_71071_by.field_70462_a[1] = GTNLItemList.SteamTurbineLV.get(1);
            });
            h.key(Keyboard.KEY_LSHIFT, shift);
            seen.add(hotbarTooltips(h));
            // Shift is released after every pass, so nothing that runs later sees it held.
            h.key(Keyboard.KEY_LSHIFT, false);
        }
        // Without Shift, the first two lines are the crop breeder's name and its description.
        assertEquals(List.of("Large Crop Breeder", "Takes laser and multi-amp energy hatches"), seen.get(0).subList(0, 2));
        assertTrue(seen.get(1).containsAll(List.of("Large Crop Breeder", "Dimensions: 5x4x5 (WxHxL)", "   33 Borosilicate Glass Block")), seen.get(1).toString());
        assertFalse(seen.get(1).contains("Takes laser and multi-amp energy hatches"));
        // In both passes the turbine's tooltip ends the collected text, so its last two lines are
        // its name and the mod's line.
        for (List<String> text : seen) assertEquals(List.of("Steam Turbine (LV)", "Added by: GTNotLeisure"), text.subList(text.size() - 2, text.size()));
    }

    /** The tooltips of the hotbar's nine slots, hovered in the inventory screen; the hotbar is emptied after. */
    private static List<String> hotbarTooltips(Host h) {
        // Waits for the server's inventory to reach the client before the screen opens, so the
        // slots show the new stacks.
        h.awaitServerTicks(2);
        h.clientTick();
        PlayerInput.press(h, Keyboard.KEY_E);
        GuiScreen screen = h.minecraft().field_71462_r;
        List<String> text = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Hovers the middle of each hotbar slot: the 176 by 166 panel is centred on the screen
            // and slot i lies 16 + i * 18 across and 150 down from its corner; for a 320-wide
            // screen slot 0 is at x 88 and slot 8 at x 232.
            text.addAll(PlayerInput.frame(h, (screen.field_146294_l - 176) / 2 + 16 + i * 18, (screen.field_146295_m - 166) / 2 + 150).text());
        }
        PlayerInput.press(h, Keyboard.KEY_ESCAPE);
        // Only slots 0 to 8 are emptied, on the server, so every caller has to refill the hotbar
        // before it calls again.
        CoreHost.run(() -> Arrays.fill(h.player().field_71071_by.field_70462_a, 0, 9, null));
        return text;
    }

    // Items that the stood-in mods register at their start under their own ids, and the molten fluid GregTech makes
    // for the mod's material, read in English.
    @Test
    void stoodInItemsAreNamedInEnglish() {
        Host h = CoreHost.host();
        // names and damages are parallel arrays: entry i is put into slot i with that damage
        // value, so both must hold nine entries.
        String[] names = { "gregtech:gt.metatool.01", "gregtech:gt.metatool.01", "gregtech:gt.metatool.01",
            "enhancedlootbags:lootbag", "Avaritia:Resource", "Avaritia:Resource", "Avaritia:Resource",
            "Avaritia:Resource_Block", "gregtech:gearGtBreel" };
        int[] damages = { MetaGeneratedTool01.WRENCH, MetaGeneratedTool01.SCREWDRIVER, 172, 0, 2, 3, 4, 0, 0 };
        CoreHost.run(() -> {
            for (int i = 0; i < 9; i++) {
                h.player().field_71071_by.field_70462_a[i] = new ItemStack((Item) Item.field_150901_e.func_82594_a(names[i]), 1, damages[i]);
            }
        });
        List<String> text = hotbarTooltips(h);
        assertTrue(text.containsAll(List.of("Wrench", "Screwdriver", "Turbine", "Loot Bag", "Pile of Neutrons",
            "Neutronium Nugget", "Neutronium Ingot", "Neutronium Block", "Breel Gear")), text.toString());
        // The fluid's name is read straight from the stack GregTech makes, with no tooltip needed.
        assertEquals("Molten Polyetheretherketone", GTNLMaterials.Polyetheretherketone.getMolten(1).getLocalizedName());
    }

    @Test
    void thaumicHorizonsVisRegenIsFound() {
        CoreHost.host();
        int id = ThaumicHorizonsPotions.visRegenId();
        assertTrue(id > 0);
        // The id found must point to a registered potion in the game's potion array.
        assertNotNull(Potion.field_76425_a[id]);
    }
}
