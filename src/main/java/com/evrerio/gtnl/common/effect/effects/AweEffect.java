package com.evrerio.gtnl.common.effect.effects;

import com.evrerio.gtnl.common.effect.EffectBase;
import com.evrerio.gtnl.utils.ColorUtils;

/**
 * While it lasts the pause menu and the inventory cannot be opened (see PlayerClientEvents).
 */
public class AweEffect extends EffectBase {

    public AweEffect(int index) {
        super(index, "awe", true, ColorUtils.rgb(ColorUtils.effectAwe), 3);
    }
}
