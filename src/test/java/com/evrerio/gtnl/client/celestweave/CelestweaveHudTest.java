package com.evrerio.gtnl.client.celestweave;

import static com.evrerio.gtnl.common.equipment.G3Host.host;
import static com.evrerio.gtnl.common.equipment.G3Host.player;
import static com.evrerio.gtnl.common.equipment.G3Host.server;
import static com.evrerio.gtnl.common.equipment.G3Host.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EntityDamageSource;

class CelestweaveHudTest {

    // Job 28: the HUD's drain rate and remaining-time text; a negative time shows nothing.
    @Test
    void hudFormats() {
        assertEquals(500f, CelestweaveHud.drainRate(10000, 0, 1000), 0f);
        assertEquals("1:00:00", CelestweaveHud.duration(3599.6));
        assertEquals("", CelestweaveHud.duration(-1));
    }

    // Job 27: a shield hit on the server reaches the client as FX: the wearer's state shows the hit;
    // FX for an unknown entity creates nothing.
    @Test
    void shieldHitReachesClientFx() {
        int id = server(() -> {
            EntityPlayerMP p = player();
            wear(p, CelestweaveArmor.CHEST, CelestweaveModule.SHIELD);
            EntitySkeleton skeleton = new EntitySkeleton(p.field_70170_p);
            skeleton.func_70012_b(p.field_70165_t + 1, p.field_70163_u, p.field_70161_v, 0, 0);
            p.func_70097_a(new EntityDamageSource("mob", skeleton), 4);
            return p.func_145782_y();
        });
        host().awaitServerTicks(1);
        host().clientTick();
        CelestweaveClientState state = CelestweaveClientState.peek(id);
        assertTrue(state != null && state.recentlyHit(Minecraft.func_71386_F()), "hit shown");
        // The next frame draws the flash and the HUD's shield element.
        ItemStack[] armour = host().clientPlayer().field_71071_by.field_70460_b;
        armour[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = G3Host.piece(CelestweaveArmor.CHEST);
        try {
            host().renderFrame(0.5F);
        } finally {
            armour[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = null;
        }
        assertTrue(CelestweaveHud.shieldActive());
        CelestweaveClientEvents.onFx(-7, CelestweaveFxPacket.Type.SHIELD_HIT, 0, 0, 0);
        assertNull(CelestweaveClientState.peek(-7));
    }

    // Job 26 and the first-person arm mixin: the shipped model loads; while the vanilla arm is drawn
    // the chest piece hides its sleeve layer, which is shown again afterwards.
    @Test
    void firstPersonArmHidesTheSleeve() {
        assertNotNull(CelestweaveObjModel.INSTANCE.frames());
        host().clientPlayer().field_71071_by.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = G3Host
            .piece(CelestweaveArmor.CHEST);
        ModelRenderer sleeve = new ModelRenderer(null);
        List<Boolean> shown = new ArrayList<>();
        RenderPlayer render = new RenderPlayer();
        render.field_77109_a = new ModelBiped(0f) {

            @Override
            public void func_78087_a(float a, float b, float c, float d, float e, float scale, Entity entity) {
                shown.add(sleeve.field_78806_j);
            }
        };
        render.field_77109_a.field_78112_f.field_78805_m = new ArrayList<>(List.of(sleeve));
        try {
            render.renderFirstPersonArm(host().clientPlayer());
        } finally {
            host().clientPlayer().field_71071_by.field_70460_b[CelestweaveData.armorIndex(CelestweaveArmor.CHEST)] = null;
        }
        assertEquals(List.of(false), shown);
        assertTrue(sleeve.field_78806_j);
    }
}
