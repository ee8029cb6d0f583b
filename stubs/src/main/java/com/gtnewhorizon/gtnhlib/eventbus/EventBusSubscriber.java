// Stand-in for GTNHLib's @EventBusSubscriber: only what this mod calls.
package com.gtnewhorizon.gtnhlib.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import cpw.mods.fml.relauncher.Side;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {

    Side[] side() default { Side.CLIENT, Side.SERVER };

    Phase phase() default Phase.INIT;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Condition {}
}
