// Stand-in for Botania's CommonProxy: only what this mod calls.
package vazkii.botania.common.core.proxy;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLivingBase;

public class CommonProxy {

    private final Map<EntityLivingBase, Float> extraReach = new WeakHashMap<>();

    public synchronized void setExtraReach(EntityLivingBase entity, float reach) {
        extraReach.merge(entity, reach, Float::sum);
    }
}
