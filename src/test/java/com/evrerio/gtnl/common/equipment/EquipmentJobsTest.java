package com.evrerio.gtnl.common.equipment;

import static com.evrerio.gtnl.common.equipment.G3Host.host;
import static com.evrerio.gtnl.common.equipment.G3Host.player;
import static com.evrerio.gtnl.common.equipment.G3Host.server;
import static com.evrerio.gtnl.common.equipment.G3Host.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cleanroommc.modularui.screen.ModularScreen;
import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.client.equipment.EquipmentWheelScreen;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.gui.equipment.EquipmentContainer;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;
import com.evrerio.gtnl.common.item.items.equipment.EnergyModuleItem;
import com.evrerio.gtnl.config.EquipmentSoundConfig;
import com.evrerio.gtnl.loader.CelestweaveLoader;
import com.evrerio.gtnl.loader.EquipmentLoader;
import com.evrerio.gtnl.loader.RailgunLoader;

import gregtech.common.misc.WirelessNetworkManager;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

class EquipmentJobsTest {

    // The chest stores EU; a T2 energy module clicked into its settings screen raises tier and
    // capacity; bad drains are refused.
    @Test
    void equipmentStoresEnergy() {
        host();
        CelestweaveArmor armor = CelestweaveLoader.armor[CelestweaveArmor.CHEST];
        ItemStack chest = armor.charged();
        assertEquals(2.5e6, EquipmentEnergy.read(chest), 0.0);
        assertEquals(3, armor.getTier(chest));
        G3Host.clickModuleSlot(38, chest, EquipmentLoader.energyModule.stack(2), "celestweave_modules");
        G3Host.closeSettings(38);
        assertEquals(6, armor.getTier(chest));
        assertEquals(1.25e8, armor.getMaxCharge(chest), 0.0);
        assertFalse(server(() -> {
            EntityPlayerMP p = player();
            p.field_71075_bZ.field_75098_d = true;
            return EquipmentEnergy.drain(p, chest, -1) || EquipmentEnergy.drain(p, chest, Double.NaN);
        }));
    }

    // A worn empty piece fills from the wireless network on the player's ticks.
    @Test
    void wirelessTopsUp() {
        // The balance is read in the same server call, before any player tick can top the piece up.
        BigInteger[] before = new BigInteger[1];
        ItemStack chest = server(() -> {
            EntityPlayerMP p = player();
            ItemStack stack = wear(p, CelestweaveArmor.CHEST);
            EquipmentEnergy.write(stack, 0, CelestweaveEnergy.capacity(stack));
            WirelessNetworkManager.strongCheckOrAddUser(p.func_110124_au());
            WirelessNetworkManager.addEUToGlobalEnergyMap(p.func_110124_au(), 1_000_000_000L);
            before[0] = WirelessNetworkManager.getUserEU(p.func_110124_au());
            return stack;
        });
        host().awaitServerTicks(25);
        assertEquals(2.5e6, EquipmentEnergy.read(chest), 0.0);
        assertEquals(before[0].subtract(BigInteger.valueOf(2_500_000L)),
            WirelessNetworkManager.getUserEU(host().player().func_110124_au()));
        // Nothing is taken on the client.
        assertEquals(0, EquipmentEnergy.takeWireless(host().clientPlayer(), 1000), 0.0);
    }

    // Module slots keep overflow: a second Slot 0 entry moves on, extra entries lengthen the array;
    // duplicate metas are refused.
    @Test
    void moduleSlotsKeepOverflow() {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < 3; i++) {
            NBTTagCompound tag = new NBTTagCompound();
            EquipmentLoader.energyModule.stack(1).func_77955_b(tag);
            tag.func_74774_a("Slot", (byte) 0);
            list.func_74742_a(tag);
        }
        ItemStack[] read = EquipmentModules.read(list, 2);
        assertEquals(3, read.length);
        assertTrue(read[1] != null && read[2] != null);
        assertEquals("Duplicate meta 0 for t1", assertThrows(IllegalStateException.class,
            () -> new MetaLookup<>(new EnergyModuleItem.Tier[] { EnergyModuleItem.Tier.T1, EnergyModuleItem.Tier.T1 }))
                .getMessage());
    }

    // The wheel finds the held railgun; a click on its entry opens the settings container,
    // and a second open within 5 ticks is throttled.
    @Test
    void openSettingsGuiByPacket() {
        server(() -> {
            EntityPlayerMP p = player();
            p.field_71071_by.field_70462_a[5] = RailgunLoader.railgun.charged();
            return 5;
        });
        host().awaitServerTicks(2);
        host().clientTick();
        // The client's copy of the inventory, as the server's slot packets left it, shows the railgun to the wheel.
        assertTrue(Arrays.stream(EquipmentWheelScreen.equipmentSlots(host().clientPlayer()))
            .anyMatch(s -> s == 5));
        host().awaitServerTicks(6);
        G3Host.clientReset();
        // The wheel draws its HUD button and the railgun's entry, its icon and, under the mouse, its name; a click asks
        // the server for its settings.
        PlayerInput.Frame wheel = G3Host.openFromWheel();
        assertEquals(List.of(RailgunLoader.railgun), wheel.items().stream().map(ItemStack::func_77973_b).toList());
        assertTrue(wheel.text().containsAll(List.of(wheel.items().get(0).func_82833_r(), "Open HUD Editor")), wheel.text().toString());
        assertInstanceOf(EquipmentContainer.class, host().player().field_71070_bA);
        // The client builds the same screen from its copy of slot 5, under the server's window id.
        assertNotNull(ModularScreen.getCurrent(), "the settings screen opens on the client");
        assertEquals(host().player().field_71070_bA.field_75152_c, host().clientPlayer().field_71070_bA.field_75152_c);
        ModularScreen.getCurrent().close();
        host().clientPlayer().func_71053_j();
        assertTrue(server(() -> {
            EntityPlayerMP p = host().player();
            p.func_71053_j();
            boolean throttled = EquipmentNet.guiThrottled(p) && EquipmentNet.guiThrottled(p);
            p.field_71071_by.field_70462_a[5] = null;
            return throttled;
        }));
    }

    // Per-sound volume is the product of the group and the sound, and off when disabled.
    @Test
    void soundVolumes() {
        EquipmentSoundConfig.Railgun config = EquipmentSoundConfig.railgun;
        float all = config.all.volume, fire = config.fire.volume;
        try {
            config.all.volume = 0.5f;
            config.fire.volume = 0.8f;
            assertEquals(0.4f, EquipmentSound.FIRE.volume(), 1e-6f);
            config.all.enabled = false;
            assertEquals(0f, EquipmentSound.FIRE.volume(), 0f);
        } finally {
            config.all.volume = all;
            config.fire.volume = fire;
            config.all.enabled = true;
        }
    }
}
