package com.evrerio.gtnl.common.effect.effects;

import com.evrerio.gtnl.common.effect.EffectBase;
import com.evrerio.gtnl.utils.ColorUtils;

/**
 * The player is drawn translucent while it lasts (see PlayerClientEvents).
 */
public class ShimmeringEffect extends EffectBase {

    public ShimmeringEffect(int index) {
        super(index, "shimmering", false, ColorUtils.rgb(ColorUtils.effectShimmering), 4);
    }
}
