// Stand-in for GTNHLib's SimpleGuiConfig: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;

/**
 * Shows no option entries, unlike GTNHLib's, a Forge GuiConfig listing the config classes' fields.
 */
public class SimpleGuiConfig extends GuiScreen {

    public final GuiScreen parentScreen;
    public final String modID;
    public final String title;
    public final boolean categoriesOnly;
    public final List<Class<?>> configClasses;

    public SimpleGuiConfig(GuiScreen parent, String modID, String title, boolean categoriesOnly,
        Class<?>... configClasses) throws ConfigException {
        for (Class<?> configClass : configClasses) {
            if (configClass.getAnnotation(Config.class) == null) {
                throw new ConfigException("Class " + configClass.getName() + " is not annotated with @Config");
            }
        }
        this.parentScreen = parent;
        this.modID = modID;
        this.title = title;
        this.categoriesOnly = categoriesOnly;
        this.configClasses = List.of(configClasses);
    }
}
