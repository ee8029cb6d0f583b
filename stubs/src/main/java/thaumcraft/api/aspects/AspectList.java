// Stand-in for the Thaumcraft 4 API's AspectList: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class AspectList {

    private final Map<Aspect, Integer> aspects = new LinkedHashMap<>();

    public int size() {
        return aspects.size();
    }

    public int getAmount(Aspect aspect) {
        return aspects.getOrDefault(aspect, 0);
    }

    /**
     * An empty list gives an empty array in this stub; Thaumcraft's gives an array with one null
     * element.
     */
    public Aspect[] getAspects() {
        return aspects.keySet().toArray(new Aspect[0]);
    }

    public AspectList add(Aspect aspect, int amount) {
        aspects.merge(aspect, amount, Integer::sum);
        return this;
    }

    public void writeToNBT(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Aspect, Integer> entry : aspects.entrySet()) {
            NBTTagCompound aspectTag = new NBTTagCompound();
            aspectTag.func_74778_a("key", entry.getKey().getTag());
            aspectTag.func_74768_a("amount", entry.getValue());
            list.func_74742_a(aspectTag);
        }
        tag.func_74782_a("Aspects", list);
    }

    public void readFromNBT(NBTTagCompound tag) {
        aspects.clear();
        NBTTagList list = tag.func_150295_c("Aspects", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound aspectTag = list.func_150305_b(i);
            Aspect aspect = Aspect.getAspect(aspectTag.func_74779_i("key"));
            if (aspect != null) add(aspect, aspectTag.func_74762_e("amount"));
        }
    }
}
