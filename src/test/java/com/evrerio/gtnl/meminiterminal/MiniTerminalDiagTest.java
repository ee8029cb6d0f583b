package com.evrerio.gtnl.meminiterminal;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;
import com.evrerio.gtnl.loader.MiniTerminalLoader;

import cpw.mods.fml.common.host.Host;

class MiniTerminalDiagTest {
    @Test
    void diag() {
        Host h = MiniTerminalJobsTest.host();
        ItemStack t = new ItemStack(MiniTerminalLoader.miniTerminal);
        h.runOnServer(() -> h.player().field_71071_by.field_70462_a[3] = t);
        h.clientPlayer().field_71071_by.field_70462_a[3] = t.func_77946_l();
        h.minecraft().func_147108_a(new GuiInventory(h.clientPlayer()));
        System.out.println("DIAG overlay=" + MiniTerminalClient.overlay());
        for (int i = 0; i < 5; i++) { h.clientTick(); h.awaitServerTicks(1); }
        h.clientTick();
        System.out.println("DIAG status=" + MiniTerminalClient.status() + " overlay=" + MiniTerminalClient.overlay());
    }
}
