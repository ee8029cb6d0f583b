package com.evrerio.gtnl.loader;

import com.evrerio.gtnl.common.render.StructureCompilerRenderer;
import com.evrerio.gtnl.common.render.block.WaterCandleRenderer;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraftforge.common.MinecraftForge;

public class RenderLoader implements IContentLoader {

    /** Render type of the water candle; -1 until the client registers its renderer. */
    public static int WATER_CANDLE_RENDER_ID = -1;

    @Override
    public String name() {
        return "render";
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void clientInit() {
        // The id is taken before the handler is made, because the handler reports it back.
        WATER_CANDLE_RENDER_ID = RenderingRegistry.getNextAvailableRenderId();
        RenderingRegistry.registerBlockHandler(new WaterCandleRenderer());

        // Its handler is an instance method, so the instance is registered by hand.
        MinecraftForge.EVENT_BUS.register(new StructureCompilerRenderer());
    }
}
