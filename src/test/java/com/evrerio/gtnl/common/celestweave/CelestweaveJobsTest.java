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
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.client.celestweave.CelestweaveClientEvents;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.packet.CelestweaveKeyPacket;
import com.evrerio.gtnl.loader.CelestweaveLoader;

import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.common.ISpecialArmor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

class CelestweaveJobsTest {

    private static final DamageSource GENERIC = new DamageSource("generic");

    // Job 9: a worn, charged chest absorbs by its share; uncharged a quarter; void damage passes.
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
            return null;
        });
    }

    // Job 10: a worn helmet with NIGHT_VISION gives the effect on the player's ticks and is billed.
    @Test
    void moduleTicksOnWornPiece() {
        ItemStack helmet = server(() -> wear(player(), CelestweaveArmor.HEAD, CelestweaveModule.NIGHT_VISION));
        double full = EquipmentEnergy.read(helmet);
        host().awaitServerTicks(3);
        onServer(() -> CelestweaveEnergy.flush(host().player()));
        assertTrue(host().player().func_70644_a(Potion.field_76439_r), "night vision");
        assertTrue(EquipmentEnergy.read(helmet) < full, "energy drained");
    }

    // Jobs 12/13: the shield cancels an attack; the death save cancels a death when it can be paid.
    @Test
    void shieldAbsorbsAndSavesFromDeath() {
        assertTrue(server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            boolean blocked = MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, GENERIC, 4));
            boolean voidPasses = !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, DamageSource.field_76380_i, 4));
            boolean nanPasses = !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, GENERIC, Float.NaN));
            return blocked && voidPasses && nanPasses && p.field_70172_ad == p.field_70771_an;
        }));
        // Survival with only the chest's charge: the death goes ahead.
        assertFalse(server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p, GENERIC));
        }));
        assertTrue(server(() -> {
            EntityPlayerMP p = player();
            p.field_71075_bZ.field_75098_d = true;
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p, GENERIC))
                && p.func_110143_aJ() == 1.0f && p.field_70172_ad == 3 * p.field_70771_an;
        }));
    }

    // Job 14: a melee attacker gets struck back by lightning from the reflect module.
    @Test
    void reflectStrikesBack() {
        EntitySkeleton attacker = server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.REFLECT);
            EntitySkeleton skeleton = new EntitySkeleton(p.field_70170_p);
            skeleton.func_70012_b(p.field_70165_t + 1, p.field_70163_u, p.field_70161_v, 0, 0);
            p.field_70170_p.func_72838_d(skeleton);
            MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, new EntityDamageSource("mob", skeleton), 4));
            return skeleton;
        });
        assertEquals(attacker.func_110138_aP() - 2, attacker.func_110143_aJ(), 1e-4);
    }

    // Job 19: the dash key packet launches the player; a second press inside the cooldown does nothing;
    // no energy gives a message.
    @Test
    void dashKeyPacket() {
        onServer(() -> wear(player(), CelestweaveArmor.BOOTS, CelestweaveModule.DASH));
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.DASH));
        host().awaitServerTicks(2);
        EntityPlayerMP p = host().player();
        assertTrue(p.field_70181_x >= 0.1, "lifted");
        assertEquals(2.2, Math.abs(p.field_70179_y), 1e-6);

        onServer(() -> {
            EntityPlayerMP q = player();
            EquipmentEnergy.write(wear(q, CelestweaveArmor.BOOTS, CelestweaveModule.DASH), 0, 1);
            CelestweaveDash.forget(q);
        });
        ScienceNotLeisure.network.sendToServer(new CelestweaveKeyPacket(CelestweaveKeyPacket.DASH));
        assertEquals("item.gtnl.celestweave.message.no_energy", lastChat());
    }

    // Job 23: the conceal key toggles the persisted flag, tells the player and reaches the client.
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

    // Job 25: settings and cosmetics are clamped; NaN and non-hideable modules are refused.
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
}
