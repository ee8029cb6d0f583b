package com.evrerio.gtnl.loader;

/**
 * GregTech materials and recipe maps of the mod; they are made when GTNLMaterials and
 * GTNLRecipeMaps are first used.
 */
public class MaterialLoader implements IContentLoader {

    @Override
    public String name() {
        return "materials";
    }
}
