// Stand-in for Forge 1.7.10's AdvancedModelLoader: only what this mod calls.
package net.minecraftforge.client.model;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.obj.WavefrontObject;

/** Only the Wavefront (.obj) loader is registered. */
public class AdvancedModelLoader {

    public static IModelCustom loadModel(ResourceLocation resource) {
        String name = resource.func_110623_a();
        int dot = name.lastIndexOf('.');
        if (dot == -1) throw new IllegalArgumentException("The resource name is not valid");
        if (!name.substring(dot + 1).equals("obj")) {
            throw new IllegalArgumentException("The resource name is not supported");
        }
        return new WavefrontObject(resource);
    }
}
