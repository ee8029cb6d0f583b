package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.client.meminiterminal.MiniTerminalClient;
import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalSessionService;
import com.evrerio.gtnl.common.part.PartDenseEnergyCell;
import com.evrerio.gtnl.common.part.PartEnergyCell;
import com.evrerio.gtnl.common.part.PartItem;
import com.evrerio.gtnl.common.part.PartSuperDenseEnergyCell;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.Item;

public class MiniTerminalLoader implements IContentLoader {

    public static Item miniTerminal;

    @Override
    public String name() {
        return "miniterminal";
    }

    @Override
    public void preInit() {
        // The terminal registers itself with AE2's wireless registry, so it is built only here,
        // once the AE2 API is up.
        miniTerminal = new ItemMEMiniPortableTerminal().func_77655_b("gtnl.me_mini_portable_terminal")
            .func_111206_d("sciencenotleisure:me_mini_portable_terminal")
            .func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(miniTerminal, "me_mini_portable_terminal");
        // MELoader gives the buses their upgrade cards through these GTNLItemList entries.
        new PartItem("universal_storage_bus", PartUniversalStorageBus::new, GTNLItemList.PartUniversalStorageBus);
        new PartItem("universal_import_bus", PartUniversalImportBus::new, GTNLItemList.PartUniversalImportBus);
        new PartItem("universal_export_bus", PartUniversalExportBus::new, GTNLItemList.PartUniversalExportBus);
        new PartItem("energy_cell_part", PartEnergyCell::new, GTNLItemList.PartEnergyCell);
        new PartItem("dense_energy_cell_part", PartDenseEnergyCell::new, GTNLItemList.PartDenseEnergyCell);
        new PartItem("super_dense_energy_cell_part", PartSuperDenseEnergyCell::new, GTNLItemList.PartSuperDenseEnergyCell);
    }

    @Override
    public void serverAboutToStart() {
        // Sessions, parked catalogs and queues of one server run never carry into the next.
        MiniTerminalSessionService.clear();
    }

    @Override
    public void serverStopping() {
        MiniTerminalSessionService.clear();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        // The client configs are registered before the loaders run, so the saved window layout can
        // be read.
        MiniTerminalClient.init();
    }
}
