package com.evrerio.gtnl.loader;

public class RecipeLoader implements IContentLoader {

    @Override
    public String name() {
        return "recipes";
    }
}
