package com.evrerio.gtnl.common.celestweave;

import static com.evrerio.gtnl.common.equipment.G3Host.host;
import static com.evrerio.gtnl.common.equipment.G3Host.lastChat;
import static com.evrerio.gtnl.common.equipment.G3Host.onServer;
import static com.evrerio.gtnl.common.equipment.G3Host.piece;
import static com.evrerio.gtnl.common.equipment.G3Host.player;
import static com.evrerio.gtnl.common.equipment.G3Host.server;
import static com.evrerio.gtnl.common.equipment.G3Host.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widget.sizer.Area;
import com.cleanroommc.modularui.widgets.ToggleButton;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;
import com.gtnllib.gui.widget.SlideSwitch;
import com.gtnllib.gui.widget.StepSlider;

import com.evrerio.gtnl.client.gui.portableWorkbench.GuiPortableChest;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableChest;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.packet.CelestweaveKeyPacket;
import com.evrerio.gtnl.loader.CelestweaveLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.host.Host;

import net.minecraft.block.material.Material;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import vazkii.botania.common.Botania;
import vazkii.botania.common.core.proxy.CommonProxy;

class CelestweaveJobsTest {

    private static final DamageSource GENERIC = new DamageSource("generic");

    // A worn, charged chest absorbs by its share; uncharged a quarter; void damage passes.
    @Test
    void setAbsorbsDamage() {
        server(() -> {
            EntityPlayerMP p = player();
            ItemStack chest = wear(p, CelestweaveArmor.CHEST);
            CelestweaveArmor armor = CelestweaveLoader.armor[CelestweaveArmor.CHEST];
            assertEquals(0.24, armor.getProperties(p, chest, GENERIC, 10, 2).AbsorbRatio, 1e-9);
            EquipmentEnergy.write(chest, 0, CelestweaveEnergy.capacity(chest));
            assertEquals(0.06, armor.getProperties(p, chest, GENERIC, 10, 2).AbsorbRatio, 1e-9);
            assertEquals(0, armor.getProperties(p, chest, DamageSource.field_76380_i, 10, 2).AbsorbRatio, 0.0);
            // A hit on the whole charged set: Forge's armour step asks each piece, which absorb 0.825 together.
            for (int piece = 0; piece < 4; piece++) wear(p, piece);
            assertTrue(p.func_70097_a(GENERIC, 10));
            assertEquals(p.func_110138_aP() - 1.75F, p.func_110143_aJ(), 1e-4);
            return null;
        });
    }

    // A worn helmet with NIGHT_VISION gives the effect on the player's ticks and is billed.
    @Test
    void moduleTicksOnWornPiece() {
        ItemStack helmet = server(() -> wear(player(), CelestweaveArmor.HEAD, CelestweaveModule.NIGHT_VISION));
        double full = EquipmentEnergy.read(helmet);
        host().awaitServerTicks(3);
        onServer(() -> CelestweaveEnergy.flush(host().player()));
        assertTrue(host().player().func_70644_a(Potion.field_76439_r), "night vision");
        assertTrue(EquipmentEnergy.read(helmet) < full, "energy drained");
    }

    // A hit on the shield is cancelled, void and zero damage pass; a deadly hit is saved
    // when the save can be paid (creative), not by one chest's charge.
    @Test
    void shieldAbsorbsAndSavesFromDeath() {
        assertTrue(server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            boolean blocked = !p.func_70097_a(GENERIC, 4) && p.func_110143_aJ() == p.func_110138_aP()
                && p.field_70172_ad == p.field_70771_an;
            p.field_70172_ad = 0;
            boolean voidPasses = p.func_70097_a(DamageSource.field_76380_i, 4);
            p.field_70172_ad = 0;
            return blocked && voidPasses && p.func_70097_a(GENERIC, 0);
        }));
        assertTrue(server(() -> {
            EntityPlayerMP mortal = G3Host.joined("Mortal");
            wear(mortal, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            mortal.func_70097_a(GENERIC, 2e6f);
            host().server().func_71203_ab().func_72367_e(mortal);
            return mortal.func_110143_aJ() <= 0;
        }));
        assertTrue(server(() -> {
            EntityPlayerMP p = player();
            p.field_71075_bZ.field_75098_d = true;
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            p.func_70097_a(GENERIC, 2e6f);
            return p.func_110143_aJ() == 1.0f && p.field_70172_ad == 3 * p.field_70771_an;
        }));
    }

    // A melee attacker gets struck back by lightning from the reflect module.
    @Test
    void reflectStrikesBack() {
        EntitySkeleton attacker = server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.REFLECT);
            EntitySkeleton skeleton = new EntitySkeleton(p.field_70170_p);
            skeleton.func_70012_b(p.field_70165_t + 1, p.field_70163_u, p.field_70161_v, 0, 0);
            p.field_70170_p.func_72838_d(skeleton);
            p.func_70097_a(new EntityDamageSource("mob", skeleton), 4);
            return skeleton;
        });
        assertEquals(attacker.func_110138_aP() - 2, attacker.func_110143_aJ(), 1e-4);
    }

    // On the world's 20th tick the helmet feeds the wearer; the chest strips bad effects.
    @Test
    void feedsAndCleanses() {
        onServer(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.HEAD, CelestweaveModule.SATURATION);
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.PURIFICATION);
            NBTTagCompound food = new NBTTagCompound();
            food.func_74768_a("foodLevel", 14);
            p.func_71024_bL().func_75112_a(food);
            p.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, 400, 0));
        });
        host().awaitServerTicks(21);
        assertEquals(20, host().player().func_71024_bL().func_75116_a());
        assertFalse(host().player().func_70644_a(Potion.field_76421_d));
    }

    // Walk assist raises the step, boosts the jump (not when sneaking) and shortens a fall.
    @Test
    void walkAssistJumpStepAndFall() {
        Host h = standOnFloor();
        double plain = jump(h);
        G3Host.wearSynced(CelestweaveArmor.BOOTS, withJump(piece(CelestweaveArmor.BOOTS, CelestweaveModule.WALK_ASSIST)));
        assertEquals(CelestweaveBehaviors.STEP_HEIGHT, host().player().field_70138_W, 0f);
        assertTrue(jump(h) > plain + 3, "jump level 3 rises higher than " + plain);
        h.key(Keyboard.KEY_LSHIFT, true);
        double sneaking = jump(h);
        h.key(Keyboard.KEY_LSHIFT, false);
        assertEquals(plain, sneaking, 1e-9, "sneaking, a plain jump");
        // Walking south into the step a block high: the player steps up onto it.
        h.key(Keyboard.KEY_W, true);
        for (int i = 0; i < 20; i++) h.clientTick();
        h.key(Keyboard.KEY_W, false);
        assertEquals(65.0, h.clientPlayer().field_70121_D.field_72338_b, 1e-9);
        h.awaitServerTicks(2);
        server(() -> {
            EntityPlayerMP p = host().player();
            ItemStack boots = p.field_71071_by.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.BOOTS)];
            double absorbed = CelestweaveLoader.armor[CelestweaveArmor.BOOTS].getProperties(p, boots, DamageSource.field_76379_h, 1, 0)
                .AbsorbRatio;
            G3Host.land(p, 10);
            assertEquals(p.func_110138_aP() - (1 - absorbed), p.func_110143_aJ(), 1e-5, "a fall of 10 hurts as one of 4, less what the boots absorb");
            return null;
        });
        G3Host.wearSynced(CelestweaveArmor.BOOTS, null);
    }

    // Walk speed level 3 puts its modifier on the server's player, which reaches the client player: W carries
    // it farther than without boots; taken off, the client walks at 0.1 again.
    @Test
    void walkAssistSpeedReachesTheClient() {
        Host h = standOnFloor();
        double plain = walkNorth(h);
        ItemStack boots = piece(CelestweaveArmor.BOOTS, CelestweaveModule.WALK_ASSIST);
        CelestweaveData.setValue(boots, CelestweaveModuleSetting.WALK_SPEED, 3);
        G3Host.wearSynced(CelestweaveArmor.BOOTS, boots);
        double speed = server(() -> host().player().func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e());
        assertEquals(0.15, speed, 1e-9);
        assertEquals(speed, h.clientPlayer().func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), 1e-9);
        double fast = walkNorth(h);
        assertTrue(fast > plain * 1.3, fast + " blocks against " + plain);
        G3Host.wearSynced(CelestweaveArmor.BOOTS, null);
        assertEquals(0.1, h.clientPlayer().func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), 1e-9);
    }

    /** How far W carries the client player north in 10 ticks from the floor's middle. */
    private static double walkNorth(Host h) {
        PlayerInput.aim(h, 1900.5, 64, 1900.5, 180.0F, 0.0F);
        h.clientTick();
        double z = h.clientPlayer().field_70161_v;
        h.key(Keyboard.KEY_W, true);
        for (int i = 0; i < 10; i++) h.clientTick();
        h.key(Keyboard.KEY_W, false);
        return z - h.clientPlayer().field_70161_v;
    }

    private static ItemStack withJump(ItemStack boots) {
        CelestweaveData.setValue(boots, CelestweaveModuleSetting.WALK_JUMP, 3);
        return boots;
    }

    /** The player, reset, stands on a floor of its own in open sky looking south, a step a block high ahead. */
    private static Host standOnFloor() {
        G3Host.clientReset();
        onServer(() -> {
            player();
            for (int x = 1899; x <= 1901; x++) {
                for (int z = 1885; z <= 1915; z++) {
                    host().world().func_147449_b(x, 63, z, Blocks.field_150346_d);
                    if (z >= 1902) host().world().func_147449_b(x, 64, z, Blocks.field_150346_d);
                }
            }
        });
        PlayerInput.aim(host(), 1900.5, 64, 1900.5, 0.0F, 0.0F);
        host().clientTick();
        host().clientTick();
        return host();
    }

    /** The jump key pressed for a tick; how high the client player's feet rose before it landed again. */
    private static double jump(Host h) {
        double ground = h.clientPlayer().field_70121_D.field_72338_b, top = ground;
        h.key(Keyboard.KEY_SPACE, true);
        h.clientTick();
        h.key(Keyboard.KEY_SPACE, false);
        for (int i = 0; i < 60 && !h.clientPlayer().field_70122_E; i++) {
            top = Math.max(top, h.clientPlayer().field_70121_D.field_72338_b);
            h.clientTick();
        }
        return top - ground;
    }

    // Dig affinity on the boots undoes the fivefold slowdown of digging off the ground and in water: glass takes a
    // hand 9 ticks on the ground (1 / 0.3 / 30 a tick), 46 in the air or in water (a fifth as much, as floats add up),
    // each up to 5 more for the game's wait after a block broken.
    @Test
    void digAffinityDigsAsFastInTheAirAndInWater() {
        Host h = host();
        G3Host.clientReset();
        onServer(G3Host::player);
        try {
            assertEquals(46, digGlass(h), 5);
            G3Host.wearSynced(CelestweaveArmor.BOOTS, piece(CelestweaveArmor.BOOTS, CelestweaveModule.DIG_AFFINITY));
            assertEquals(9, digGlass(h), 5);
            // On a block with water at its feet and its head, the player is in water on both sides.
            onServer(() -> {
                host().world().func_147449_b(1960, 99, 1960, Blocks.field_150346_d);
                host().world().func_147449_b(1960, 100, 1960, Blocks.field_150358_i);
                host().world().func_147449_b(1960, 101, 1960, Blocks.field_150355_j);
            });
            assertEquals(9, digGlass(h), 5);
            EntityPlayerMP p = host().player();
            assertTrue(server(() -> p.func_70055_a(Material.field_151586_h) && p.func_70090_H()));
            assertTrue(h.clientPlayer().func_70055_a(Material.field_151586_h) && h.clientPlayer().field_70122_E);
            G3Host.wearSynced(CelestweaveArmor.BOOTS, null);
            assertEquals(46, digGlass(h), 5);
        } finally {
            onServer(() -> {
                for (int y = 99; y <= 101; y++) host().world().func_147468_f(1960, y, 1960);
                player();
            });
        }
    }

    /** Glass set before the player, who looks at it from (1960.5, 100, 1960.5), dug by holding the button; the ticks it took. */
    private static int digGlass(Host h) {
        onServer(() -> host().world().func_147449_b(1960, 101, 1961, Blocks.field_150359_w));
        PlayerInput.aim(h, 1960.5, 100, 1960.5, 0.0F, 0.0F);
        h.clientTick();
        int ticks = PlayerInput.dig(h, 1960, 101, 1961);
        assertTrue(server(() -> host().world().func_147437_c(1960, 101, 1961)));
        return ticks;
    }

    // Legs with FLIGHT grant flight and mark it; the player takes off by a double jump, rises with jump and
    // sinks with sneak, and the legs drain while it flies about, not while it hovers; taking them off revokes it.
    @Test
    void flightGrantedAndRevoked() {
        Host h = standOnFloor();
        ItemStack legs = server(() -> wear(host().player(), CelestweaveArmor.LEGS, CelestweaveModule.FLIGHT));
        h.awaitServerTicks(2);
        EntityPlayerMP p = h.player();
        assertTrue(p.field_71075_bZ.field_75101_c && p.getEntityData().func_74767_n("GTNLCelestweaveFlight"));
        h.clientTick();
        assertTrue(h.clientPlayer().field_71075_bZ.field_75101_c, "the client player's abilities follow");
        h.key(Keyboard.KEY_SPACE, true);
        h.clientTick();
        h.key(Keyboard.KEY_SPACE, false);
        h.clientTick();
        h.key(Keyboard.KEY_SPACE, true);
        ticks(h, 10);
        h.key(Keyboard.KEY_SPACE, false);
        ticks(h, 10);
        double high = h.clientPlayer().field_70121_D.field_72338_b;
        assertTrue(high > 66 && p.field_71075_bZ.field_75100_b && Math.abs(server(() -> p.field_70163_u) - high) < 0.05, "flying at " + high);
        double hovering = drained(h, legs, false);
        assertEquals(0.0, hovering, 0.0, "hovering");
        assertTrue(drained(h, legs, true) >= 100, "flying about");
        h.key(Keyboard.KEY_LSHIFT, true);
        ticks(h, 30);
        h.key(Keyboard.KEY_LSHIFT, false);
        h.awaitServerTicks(2);
        assertFalse(h.clientPlayer().field_71075_bZ.field_75100_b || p.field_71075_bZ.field_75100_b, "landed");
        assertTrue(h.clientPlayer().field_70121_D.field_72338_b < high);
        onServer(() -> p.field_71071_by.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.LEGS)] = null);
        h.awaitServerTicks(2);
        assertFalse(p.field_71075_bZ.field_75101_c);
        h.clientTick();
        assertFalse(h.clientPlayer().field_71075_bZ.field_75101_c);
    }

    private static void ticks(Host h, int count) {
        for (int i = 0; i < count; i++) {
            h.clientTick();
            h.awaitServerTicks(1);
        }
    }

    /** The EU the legs lose over ten ticks, with the forward key held or not. */
    private static double drained(Host h, ItemStack legs, boolean forward) {
        onServer(() -> CelestweaveEnergy.flush(host().player()));
        double before = EquipmentEnergy.read(legs);
        h.key(Keyboard.KEY_W, forward);
        ticks(h, 10);
        h.key(Keyboard.KEY_W, false);
        onServer(() -> CelestweaveEnergy.flush(host().player()));
        return before - EquipmentEnergy.read(legs);
    }

    // The reach module hands Botania only the change: +10 once, -10 when the chest comes off.
    @Test
    void reachPassesOnlyTheChange() {
        List<Float> calls = new CopyOnWriteArrayList<>();
        CommonProxy botania = Botania.proxy;
        Botania.proxy = new CommonProxy() {

            @Override
            public synchronized void setExtraReach(EntityLivingBase entity, float reach) {
                if (entity == host().player()) calls.add(reach);
            }
        };
        try {
            onServer(() -> CelestweaveData.setValue(wear(player(), CelestweaveArmor.CHEST, CelestweaveModule.REACH),
                CelestweaveModuleSetting.REACH_LEVEL, 1));
            host().awaitServerTicks(3);
            onServer(() -> host().player().field_71071_by.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = null);
            host().awaitServerTicks(2);
            assertEquals(List.of(10f, -10f), calls);
        } finally {
            Botania.proxy = botania;
        }
    }

    // With the chest's reach at level 2 (its slider's far end) the player digs clay 6.5 blocks ahead of its
    // eyes, out of a hand's reach on both sides; once the module is switched off in the chest's settings, it does not.
    @Test
    void reachDigsFartherUntilTheModuleIsOff() {
        Host h = host();
        ItemStack reach = GTNLItemList.CELESTWEAVE_MODULE[CelestweaveModule.REACH.meta].get(1);
        G3Host.clickModuleSlot(38, CelestweaveLoader.armor[CelestweaveArmor.CHEST].charged(), reach, "celestweave_modules");
        try {
            ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
            PlayerInput.click(h, G3Host.shown(panel, ToggleButton.class).get(1), 0);
            StepSlider slider = G3Host.shown(panel, StepSlider.class).get(0);
            scrollTo(h, slider);
            PlayerInput.click(h, slider.getArea().x + slider.getArea().width - 1, slider.getArea().y + 2, 0);
            PlayerInput.closeScreen(h);
            assertTrue(digClay(h));
            G3Host.openFromWheel();
            clickModuleSwitch(h, 6);
            PlayerInput.closeScreen(h);
            assertFalse(digClay(h));
            assertEquals(4.5F, h.minecraft().field_71442_b.func_78757_d());
        } finally {
            G3Host.closeSettings(38);
        }
    }

    /** The wheel turned over the shown page's list until the widget, scrolled, lies within it. */
    private static void scrollTo(Host h, IWidget widget) {
        ListWidget<?, ?> list = G3Host.shown(ModularScreen.getCurrent().getMainPanel(), ListWidget.class).get(0);
        Area page = list.getArea(), at = widget.getArea();
        int[] mouse = PlayerInput.pixel(h, page.x + page.width / 2, page.y + page.height / 2);
        for (int i = 0; i < 20 && at.y + at.height > page.y + page.height; i++) {
            h.mouse(-1, false, mouse[0], mouse[1], -120);
            h.renderFrame(0.0F);
        }
    }

    /** The module page's switch at that index clicked, scrolled into view. */
    private static void clickModuleSwitch(Host h, int index) {
        SlideSwitch toggle = G3Host.shown(ModularScreen.getCurrent().getMainPanel(), SlideSwitch.class).get(index);
        scrollTo(h, toggle);
        PlayerInput.click(h, toggle, 0);
    }

    /** Clay 6.5 blocks south of the eyes of the player standing at (1964.5, 100, 1960.5), the attack button held on it 40 ticks; whether it is gone on the server. */
    private static boolean digClay(Host h) {
        onServer(() -> {
            host().world().func_147449_b(1964, 99, 1960, Blocks.field_150346_d);
            host().world().func_147449_b(1964, 101, 1967, Blocks.field_150435_aG);
        });
        PlayerInput.aim(h, 1964.5, 100, 1960.5, 0.0F, 0.0F);
        h.mouse(0, true, 0, 0, 0);
        ticks(h, 40);
        h.mouse(0, false, 0, 0, 0);
        h.awaitServerTicks(2);
        return server(() -> host().world().func_147437_c(1964, 101, 1967));
    }

    // A soulbound set is kept through death and comes back on respawn.
    @Test
    void soulboundSetReturnsOnRespawn() {
        server(() -> {
            EntityPlayerMP soul = G3Host.joined("Soul");
            for (int piece = 0; piece < 4; piece++) wear(soul, piece);
            wear(soul, CelestweaveArmor.CHEST, CelestweaveModule.SOULBOUND);
            soul.func_70097_a(DamageSource.field_76380_i, 1000);
            assertTrue(Arrays.stream(soul.field_71071_by.field_70460_b).allMatch(Objects::isNull));
            assertEquals(4, soul.getEntityData().func_74775_l("PlayerPersisted")
                .func_150295_c(CelestweaveServerEvents.SOULBOUND_TAG, 10).func_74745_c());
            EntityPlayerMP back = host().server().func_71203_ab().func_72368_a(soul, 0, false);
            host().server().func_71203_ab().func_72367_e(back);
            assertTrue(Arrays.stream(back.field_71071_by.field_70460_b).allMatch(Objects::nonNull));
            return null;
        });
    }

    // The backpack key opens the chest housed in the chest piece, or says there is none.
    @Test
    void backpackKeyOpensTheChest() {
        G3Host.clientReset();
        onServer(() -> wear(player(), CelestweaveArmor.CHEST));
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.BACKPACK));
        assertEquals("item.gtnl.celestweave.message.no_backpack", lastChat());
        onServer(() -> wearBackpack(player(), GTNLItemList.PortableCopperChest.get(1)));
        host().awaitServerTicks(6); // a second open within 5 ticks is throttled
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.BACKPACK));
        host().awaitServerTicks(2);
        assertInstanceOf(ContainerPortableChest.class, host().player().field_71070_bA);
        host().clientTick();
        // The client opens the chest's screen from its copy of the worn chest piece.
        assertInstanceOf(GuiPortableChest.class, host().minecraft().field_71462_r);
        assertEquals(host().player().field_71070_bA.field_75152_c, host().clientPlayer().field_71070_bA.field_75152_c);
        onServer(() -> host().player().func_71053_j());
        host().clientTick();
        G3Host.clientReset();
    }

    private static ItemStack wearBackpack(EntityPlayerMP p, ItemStack chest) {
        ItemStack[] slots = { CelestweaveData.withHeld(
            GTNLItemList.CELESTWEAVE_MODULE[CelestweaveModule.BACKPACK.meta].get(1), chest) };
        ItemStack armor = wear(p, CelestweaveArmor.CHEST);
        CelestweaveData.writeModuleStacks(armor, Arrays.copyOf(slots, CelestweaveData.moduleSlots(armor)));
        return armor;
    }

    // A module clicked from the hotbar row into the chest's module slot in its settings screen, which is centred
    // on the 427x240 screen and fits it, is installed; the screen's switch turns it off, the settings page's slider sets its level and a colour swatch the glow colour.
    @Test
    void moduleClickedIntoTheChest() {
        Host h = host();
        ItemStack reach = GTNLItemList.CELESTWEAVE_MODULE[CelestweaveModule.REACH.meta].get(1);
        onServer(() -> player().field_71071_by.field_70462_a[20] = new ItemStack(Blocks.field_150346_d, 3));
        ItemStack chest = G3Host.clickModuleSlot(38,
            CelestweaveLoader.armor[CelestweaveArmor.CHEST].charged(), reach, "celestweave_modules");
        assertTrue(server(() -> CelestweaveData.installed(chest).contains(CelestweaveModule.REACH)));
        assertNull(server(() -> host().player().field_71071_by.func_70445_o()));
        // The module is drawn in its slot, and hovering the slot shows its name; the player's inventory is drawn too,
        // and nothing at the screen's corner.
        ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
        Area at = G3Host.slotOf(panel, "celestweave_modules").getArea();
        PlayerInput.Frame frame = PlayerInput.frame(h, at.x + 9, at.y + 9);
        int module = frame.items().stream().map(ItemStack::func_77973_b).toList().indexOf(reach.func_77973_b());
        assertEquals(List.of(at.x + 1, at.y + 1), frame.at().get(module));
        assertTrue(frame.text().contains(reach.func_82833_r()), frame.text().toString());
        assertTrue(frame.items().stream().map(ItemStack::func_77973_b).toList().containsAll(Arrays.stream(
            h.clientPlayer().field_71071_by.field_70462_a).filter(Objects::nonNull).map(ItemStack::func_77973_b).toList()));
        GuiContainer screen = (GuiContainer) h.minecraft().field_71462_r;
        assertFalse(frame.at().contains(List.of(screen.getGuiLeft(), screen.getGuiTop())));
        Area area = panel.getArea();
        assertEquals(List.of((427 - area.width) / 2, (240 - area.height) / 2), List.of(area.x, area.y));
        assertTrue(area.x >= 0 && area.y >= 0, area.width + "x" + area.height);
        // The title, the chest's name, is drawn at its widget.
        String name = server(chest::func_82833_r);
        Area title = G3Host.shown(panel, TextWidget.class).stream().filter(t -> name.equals(t.getKey().get())).findFirst()
            .orElseThrow().getArea();
        List<Integer> drawn = frame.textAt().get(frame.text().indexOf(name));
        assertTrue(Area.isInside(title.x, title.y, title.width, title.height, drawn.get(0), drawn.get(1)), drawn.toString());
        // The module page's switches follow the chest's modules: Apiarist, Shield, ..., Soulbound, Reach.
        List<String> text = PlayerInput.frame(h, 0, 0).text();
        assertTrue(text.containsAll(List.of("Shield", "Reach", "Thaumic")), text.toString());
        clickModuleSwitch(h, 6);
        h.awaitServerTicks(3);
        assertFalse(server(() -> CelestweaveData.active(chest, CelestweaveModule.REACH)));
        // The settings tab: its one slider is Reach's level, clicked at its far end.
        List<ToggleButton> tabs = G3Host.shown(panel, ToggleButton.class);
        PlayerInput.click(h, tabs.get(1), 0);
        StepSlider slider = G3Host.shown(panel, StepSlider.class).get(0);
        scrollTo(h, slider);
        PlayerInput.click(h, slider.getArea().x + slider.getArea().width - 1, slider.getArea().y + 2, 0);
        h.awaitServerTicks(3);
        assertEquals(2, server(() -> CelestweaveModuleSetting.REACH_LEVEL.get(chest)));
        // The appearance tab, its strip effect the first, Flicker; the glow colour's first swatch.
        PlayerInput.click(h, tabs.get(2), 0);
        text = PlayerInput.frame(h, 0, 0).text();
        assertTrue(text.contains("Flicker"), text.toString());
        PlayerInput.click(h, G3Host.shown(G3Host.shown(panel, ListWidget.class).get(0), ButtonWidget.class).get(0), 0);
        h.awaitServerTicks(3);
        assertEquals(16727450, server(() -> CelestweaveData.cosmetic(chest).get(CelestweaveCosmeticOption.GLOW_COLOR)), 0);
        G3Host.closeSettings(38);
        onServer(() -> player().field_71071_by.field_70462_a[20] = null);
    }

    // A dropped backpack piece destroyed in the world takes the stored contents with it.
    @Test
    void backpackContentsDieWithTheDrop() {
        String id = server(() -> {
            ItemStack chest = GTNLItemList.PortableCopperChest.get(1);
            chest.func_77982_d(new NBTTagCompound());
            NBTTagList items = new NBTTagList();
            items.func_74742_a(new ItemStack(Blocks.field_150346_d).func_77955_b(new NBTTagCompound()));
            chest.func_77978_p().func_74782_a("Items", items);
            ItemStack module = CelestweaveBackpack.store(CelestweaveData.withHeld(
                GTNLItemList.CELESTWEAVE_MODULE[CelestweaveModule.BACKPACK.meta].get(1), chest), CelestweaveBackpackData.get());
            ItemStack armor = wearBackpack(player(), CelestweaveData.heldOf(module));
            host().player().field_71071_by.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = null;
            host().player().func_71019_a(armor, false).func_70097_a(DamageSource.field_76372_a, 10);
            return CelestweaveBackpack.heldId(module);
        });
        assertFalse(id.isEmpty());
        host().awaitServerTicks(2);
        assertNull(server(() -> CelestweaveBackpackData.get().read(id)));
    }

    // The hazard module protects every worn piece while the chest is charged.
    @Test
    void hazardProtectionFollowsCharge() {
        server(() -> {
            EntityPlayerMP p = player();
            ItemStack chest = wear(p, CelestweaveArmor.CHEST, CelestweaveModule.HAZARD);
            ItemStack boots = wear(p, CelestweaveArmor.BOOTS);
            CelestweaveArmor armor = CelestweaveLoader.armor[CelestweaveArmor.BOOTS];
            assertTrue(armor.protectsAgainstFully(p, boots, null));
            EquipmentEnergy.write(chest, 0, CelestweaveEnergy.capacity(chest));
            assertFalse(armor.protectsAgainstFully(p, boots, null));
            return null;
        });
    }

    // The dash key (V) launches a player in Celestweave boots forward on both sides; with too little energy the
    // server refuses a dash with a message.
    @Test
    void dashKeyLaunchesForward() {
        G3Host.clientReset();
        onServer(G3Host::player);
        G3Host.wearSynced(CelestweaveArmor.BOOTS, piece(CelestweaveArmor.BOOTS, CelestweaveModule.DASH));
        Host h = host();
        double z = h.clientPlayer().field_70161_v;
        PlayerInput.press(h, Keyboard.KEY_V);
        ticks(h, 6);
        h.awaitServerTicks(1);
        assertTrue(h.clientPlayer().field_70161_v > z + 5, "the client moved to " + h.clientPlayer().field_70161_v);
        assertTrue(server(() -> host().player().field_70161_v) > z + 5, "the server follows");

        onServer(() -> {
            EntityPlayerMP q = player();
            EquipmentEnergy.write(wear(q, CelestweaveArmor.BOOTS, CelestweaveModule.DASH), 0, 1);
            CelestweaveDash.forget(q);
        });
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.DASH));
        assertEquals("item.gtnl.celestweave.message.no_energy", lastChat());
        G3Host.wearSynced(CelestweaveArmor.BOOTS, null);
    }

    // The conceal key toggles the persisted flag, tells the player and reaches the client.
    @Test
    void concealToggles() {
        int id = server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST);
            return p.func_145782_y();
        });
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.CONCEAL));
        assertEquals("item.gtnl.celestweave.message.armor_hidden", lastChat());
        assertTrue(CelestweaveServerEvents.concealed(host().player()));
        assertTrue(CelestweaveClientEvents.concealed(host().clientPlayer()), "client " + id);
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.CONCEAL));
        assertEquals("item.gtnl.celestweave.message.armor_shown", lastChat());
        assertFalse(host().player().getEntityData().func_74775_l("PlayerPersisted").func_74764_b("GTNLCelestweaveConcealed"));
    }

    // Settings and cosmetics are clamped; NaN and non-hideable modules are refused.
    @Test
    void settingAndCosmeticClamps() {
        ItemStack boots = piece(CelestweaveArmor.BOOTS, CelestweaveModule.WALK_ASSIST);
        assertTrue(CelestweaveData.setValue(boots, CelestweaveModuleSetting.WALK_SPEED, 2.6f));
        assertEquals(3f, CelestweaveModuleSetting.WALK_SPEED.get(boots), 0f);
        assertFalse(CelestweaveData.setValue(boots, CelestweaveModuleSetting.WALK_SPEED, Float.NaN));
        ItemStack chest = piece(CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
        assertTrue(CelestweaveData.setCosmetic(chest, CelestweaveCosmeticOption.GLOW_COLOR, 0x1FF0000));
        assertEquals(0xFF0000, CelestweaveData.cosmetic(chest).getInt(CelestweaveCosmeticOption.GLOW_COLOR));
        assertFalse(CelestweaveData.setShown(chest, CelestweaveModule.SHIELD, false));
    }

    // The glow colour's custom cell opens a picker on the 427x240 screen showing the colour: a hex code typed and
    // applied is the chest's glow colour, shown again next time; a text that is no colour, or a cancel, changes nothing.
    @Test
    void customGlowColorPicked() {
        Host h = host();
        ItemStack chest = G3Host.clickModuleSlot(38, CelestweaveLoader.armor[CelestweaveArmor.CHEST].charged(),
            GTNLItemList.CELESTWEAVE_MODULE[CelestweaveModule.REACH.meta].get(1), "celestweave_modules");
        try {
            int start = server(() -> CelestweaveData.cosmetic(chest).getInt(CelestweaveCosmeticOption.GLOW_COLOR));
            assertEquals(0x12AB34, pick(h, "12ab34", "Apply", String.format("#%06X", start), chest));
            PlayerInput.closeScreen(h);
            G3Host.openFromWheel();
            assertEquals(0x12AB34, pick(h, "12ab3z", "Apply", "#12AB34", chest));
            assertEquals(0x12AB34, pick(h, "00ff00", "Cancel", "#12AB34", chest));
            assertEquals(0x00FF00, pick(h, "00ff00", "Apply", "#12AB34", chest));
        } finally {
            G3Host.closeSettings(38);
        }
    }

    /**
     * On the appearance tab, the glow colour's cell after its swatches opens the picker, which shows {@code shown}; its
     * hex field cleared and {@code typed} into it, then a click on the label {@code button}. Returns the server's glow colour.
     */
    private static int pick(Host h, String typed, String button, String shown, ItemStack chest) {
        ModularPanel picker = openPicker(h, false);
        for (Widget<?> widget : G3Host.shown(picker, Widget.class)) {
            Area at = widget.getArea();
            assertTrue(at.x >= 0 && at.y >= 0 && at.x + at.width <= 427 && at.y + at.height <= 240, at.toString());
        }
        PlayerInput.Frame frame = PlayerInput.frame(h, 0, 0);
        assertTrue(frame.text().contains(shown), frame.text().toString());
        drawnInside(frame, picker.getArea(), shown, shown.substring(1), "Apply", "Cancel");
        PlayerInput.click(h, G3Host.shown(picker, TextFieldWidget.class).get(0), 0);
        for (int i = 0; i < 6; i++) PlayerInput.press(h, Keyboard.KEY_BACK);
        PlayerInput.type(h, typed);
        assertTrue(PlayerInput.frame(h, 0, 0).text().contains(typed + "_"));
        List<Integer> label = frame.textAt().get(frame.text().indexOf(button));
        PlayerInput.click(h, label.get(0) + 1, label.get(1) + 1, 0);
        assertFalse(picker.isOpen());
        h.awaitServerTicks(3);
        return server(() -> CelestweaveData.cosmetic(chest).getInt(CelestweaveCosmeticOption.GLOW_COLOR));
    }

    // The picker is dragged by its empty part, with nothing on the cursor; the chest's main panel stays in place.
    @Test
    void customGlowColorPickerIsDraggedAndTheChestsPanelStays() {
        Host h = host();
        wearChest(h, new ItemStack(Items.field_151055_y), 8);
        try {
            G3Host.openFromWheel();
            ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
            Point main = panel.getArea().getLocation();
            PlayerInput.drag(h, main.x + 2, main.y + 2, 50, 30);
            h.renderFrame(0);
            assertEquals(main, panel.getArea().getLocation());
            ModularPanel picker = openPicker(h, false);
            Point at = picker.getArea().getLocation();
            List<Integer> apply = drawnInside(PlayerInput.frame(h, 0, 0), picker.getArea(), "Apply", "Cancel");
            PlayerInput.drag(h, at.x + 1, at.y + 1, -100, 20);
            h.renderFrame(0);
            assertEquals(new Point(at.x - 100, at.y + 20), picker.getArea().getLocation());
            // Its controls move with it.
            assertEquals(List.of(apply.get(0) - 100, apply.get(1) + 20),
                drawnInside(PlayerInput.frame(h, 0, 0), picker.getArea(), "Apply", "Cancel"));
            // With a stack held on the cursor, the same press moves nothing.
            PlayerInput.closeScreen(h);
            G3Host.openFromWheel();
            picker = openPicker(h, true);
            PlayerInput.drag(h, at.x + 1, at.y + 1, -100, 20);
            h.renderFrame(0);
            assertEquals(at, picker.getArea().getLocation());
        } finally {
            G3Host.closeSettings(38);
            onServer(() -> h.player().field_71071_by.func_70299_a(8, null));
        }
    }

    // Dragged over the player's slots, the picker keeps every press on it, left or right, on its label, its
    // buttons or its border, with or without a stack on the cursor, from the slots beneath; a press beside it reaches them.
    @Test
    void customGlowColorPickerKeepsItsPressesFromTheSlotsBeneath() {
        Host h = host();
        wearChest(h, new ItemStack(Items.field_151055_y, 2), IntStream.range(0, 36).toArray());
        try {
            G3Host.openFromWheel();
            ModularPanel picker = openPicker(h, false);
            Area first = PlayerInput.slotWidget(h, 9).getArea(), at = picker.getArea();
            PlayerInput.drag(h, at.x + 1, at.y + 1, first.x - at.x, first.y - at.y);
            h.renderFrame(0);
            PlayerInput.Frame frame = PlayerInput.frame(h, 0, 0);
            String hex = frame.text().stream().filter(text -> text.matches("#[0-9A-F]{6}")).reduce((a, b) -> b).orElseThrow();
            List<Integer> label = frame.textAt().get(frame.text().lastIndexOf(hex));
            List<Integer> apply = frame.textAt().get(frame.text().lastIndexOf("Apply"));
            List<Integer> before = slotsAndCursor();
            int[][] presses = { { label.get(0) + 1, label.get(1) + 1, 0 }, { label.get(0) + 1, label.get(1) + 1, 1 },
                { apply.get(0) + 1, apply.get(1) + 1, 1 }, { first.x + 1, first.y + 1, 1 } };
            for (int[] press : presses) {
                PlayerInput.click(h, press[0], press[1], press[2]);
                h.awaitServerTicks(3);
                assertEquals(before, slotsAndCursor(), Arrays.toString(press));
            }
            assertTrue(picker.isOpen());
            // Beside it, a press takes the slot's stack; on its border, holding it, the press puts nothing down.
            PlayerInput.clickSlot(h, 17, 0);
            h.awaitServerTicks(3);
            List<Integer> holding = slotsAndCursor();
            assertEquals(List.of(0, 2), List.of(holding.get(17), holding.get(36)));
            PlayerInput.click(h, first.x + 1, first.y + 1, 0);
            h.awaitServerTicks(3);
            assertEquals(holding, slotsAndCursor());
            PlayerInput.clickSlot(h, 17, 0);
            h.awaitServerTicks(3);
            assertEquals(before, slotsAndCursor());
        } finally {
            G3Host.closeSettings(38);
            onServer(() -> {
                for (int i = 0; i < 36; i++) h.player().field_71071_by.func_70299_a(i, null);
            });
        }
    }

    /** The player reset, then the chest worn and a copy of the stack in each of those slots. */
    private static void wearChest(Host h, ItemStack stack, int... slots) {
        G3Host.clientReset();
        onServer(() -> {
            EntityPlayerMP p = player();
            p.field_71071_by.func_70299_a(38, CelestweaveLoader.armor[CelestweaveArmor.CHEST].charged());
            for (int slot : slots) p.field_71071_by.func_70299_a(slot, stack.func_77946_l());
        });
        h.awaitServerTicks(6);
        h.clientTick();
    }

    /** The stack sizes of the player's 36 slots on the server, then the cursor's. */
    private static List<Integer> slotsAndCursor() {
        return server(() -> {
            List<Integer> sizes = new ArrayList<>();
            for (int i = 0; i < 36; i++) sizes.add(size(host().player().field_71071_by.func_70301_a(i)));
            sizes.add(size(host().player().field_71071_by.func_70445_o()));
            return sizes;
        });
    }

    private static int size(ItemStack stack) {
        return stack == null ? 0 : stack.field_77994_a;
    }

    /** Each text is drawn (6 px a character, 9 high) inside the box; returns where the first is. */
    private static List<Integer> drawnInside(PlayerInput.Frame frame, Area box, String... texts) {
        for (String text : texts) {
            List<Integer> at = frame.textAt().get(frame.text().lastIndexOf(text));
            assertTrue(at.get(0) >= box.x && at.get(0) + 6 * text.length() <= box.x + box.width
                && at.get(1) >= box.y && at.get(1) + 9 <= box.y + box.height, text + " at " + at + ", box " + box);
        }
        return frame.textAt().get(frame.text().lastIndexOf(texts[0]));
    }

    /** The appearance tab's glow colour row: its last cell, "Custom color", opens the picker, the hotbar's sticks held or not. */
    private static ModularPanel openPicker(Host h, boolean holding) {
        ModularPanel panel = ModularScreen.getCurrent().getMainPanel();
        PlayerInput.click(h, G3Host.shown(panel, ToggleButton.class).get(2), 0);
        ButtonWidget custom = G3Host.shown(G3Host.shown(panel, ListWidget.class).get(0), ButtonWidget.class).get(7);
        assertTrue(PlayerInput.frame(h, custom.getArea().x + 2, custom.getArea().y + 2).text().contains("Custom color"));
        if (holding) PlayerInput.clickSlot(h, 8, 0);
        PlayerInput.click(h, custom, 0);
        ModularPanel picker = ModularScreen.getCurrent().getPanelManager().getTopMostPanel();
        assertEquals("celestweave_color_picker", picker.getName());
        return picker;
    }
}
