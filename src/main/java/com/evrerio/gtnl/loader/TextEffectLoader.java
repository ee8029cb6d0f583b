/*
 * Content loader that sets "sciencenotleisure" as the text effect formatter's legacy namespace
 * during pre-initialization.
 */
package com.evrerio.gtnl.loader;

import com.gtnllib.text.TextEffectFormat;

public class TextEffectLoader implements IContentLoader {

    @Override
    public String name() {
        return "texteffect";
    }

    @Override
    public void preInit() {
        TextEffectFormat.legacyNamespace("sciencenotleisure");
    }
}
