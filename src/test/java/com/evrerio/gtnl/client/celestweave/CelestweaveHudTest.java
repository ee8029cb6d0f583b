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

import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.equipment.G3Host;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.packet.CelestweaveFxPacket;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.ResourceLocation;

class CelestweaveHudTest {

    // The HUD's drain rate and remaining-time text; a negative time shows nothing.
    @Test
    void hudFormats() {
        assertEquals(500f, CelestweaveHud.drainRate(10000, 0, 1000), 0f);
        assertEquals("1:00:00", CelestweaveHud.duration(3599.6));
        assertEquals("", CelestweaveHud.duration(-1));
    }

    // A shield hit on the server reaches the client as FX: the wearer's state shows the hit;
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
        try {
            host().renderFrame(0.5F);
            assertTrue(CelestweaveHud.shieldActive());
        } finally {
            G3Host.wearSynced(CelestweaveArmor.CHEST, null);
        }
        CelestweaveClientEvents.onFx(-7, CelestweaveFxPacket.Type.SHIELD_HIT, 0, 0, 0);
        assertNull(CelestweaveClientState.peek(-7));
    }

    // The armour model and the first-person arm mixin: the shipped model loads; a frame in third person draws
    // the player with the chest piece's armour model, posed to the player's look, while the skin
    // layer it covers and the cape stay hidden (both drawn without it); while the vanilla arm is
    // drawn the chest piece hides its sleeve layer, which is shown again afterwards.
    @Test
    void armourModelHidesTheSkinAndCape() {
        assertNotNull(CelestweaveObjModel.INSTANCE.frames());
        EntityClientPlayerMP local = host().clientPlayer();
        ModelBiped skin = ((RenderPlayer) RenderManager.field_78727_a.func_78713_a(local)).field_77109_a;
        List<String> drawn = new ArrayList<>();
        ModelRenderer jacket = G3Host.layer(skin.field_78115_e, () -> drawn.add("jacket"));
        G3Host.layer(skin.field_78122_k, () -> drawn.add("cape"));
        ModelRenderer head = CelestweaveArmorModel.forPiece(CelestweaveArmor.CHEST).field_78116_c;
        local.func_152121_a(MinecraftProfileTexture.Type.CAPE, new ResourceLocation("skins/cape"));
        host().minecraft().field_71474_y.field_74320_O = 1;
        try {
            host().renderFrame(0.5F);
            assertEquals(List.of("jacket", "cape"), drawn);
            drawn.clear();
            G3Host.wearSynced(CelestweaveArmor.CHEST, G3Host.piece(CelestweaveArmor.CHEST));
            head.field_78796_g = 0.0F;
            local.field_70759_as = local.field_70761_aq + 30.0F;
            host().renderFrame(0.5F);
            assertEquals(List.of(), drawn);
            assertEquals(Math.toRadians(30.0), head.field_78796_g, 1e-5);
            assertTrue(jacket.field_78806_j, "shown again after the frame");
        } finally {
            host().minecraft().field_71474_y.field_74320_O = 0;
            skin.field_78115_e.field_78805_m = skin.field_78122_k.field_78805_m = null;
            local.func_152121_a(MinecraftProfileTexture.Type.CAPE, null);
        }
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
            G3Host.wearSynced(CelestweaveArmor.CHEST, null);
        }
        assertEquals(List.of(false), shown);
        assertTrue(sleeve.field_78806_j);
    }
}
