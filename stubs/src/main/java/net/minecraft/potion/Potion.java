// Stand-in for Minecraft 1.7.10's Potion: only what this mod calls.
package net.minecraft.potion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;

/**
 * Only six of Minecraft's potions exist here, so most slots of the id table stay null where
 * Minecraft's hold a potion.
 */
public class Potion {

    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76421_d = new Potion(2, true, 5926017).func_76390_b("potion.moveSlowdown");
    public static final Potion field_76419_f = new Potion(4, true, 4866583).func_76390_b("potion.digSlowDown");
    public static final Potion field_76429_m = new Potion(11, false, 10044730).func_76390_b("potion.resistance");
    public static final Potion field_76426_n = new Potion(12, false, 14981690).func_76390_b("potion.fireResistance");
    public static final Potion field_76440_q = new Potion(15, true, 2039587).func_76390_b("potion.blindness");
    public static final Potion field_76439_r = new Potion(16, false, 2039713).func_76390_b("potion.nightVision");

    public final int field_76415_H;
    private final Map<IAttribute, AttributeModifier> field_111188_I = new HashMap<>();
    public final boolean field_76418_K;
    private final int field_76414_N;
    private String field_76416_I = "";

    protected Potion(int id, boolean bad, int color) {
        this.field_76415_H = id;
        field_76425_a[id] = this;
        this.field_76418_K = bad;
        this.field_76414_N = color;
    }

    public Potion func_76390_b(String name) {
        this.field_76416_I = name;
        return this;
    }

    public String func_76393_a() {
        return field_76416_I;
    }

    public Potion func_111184_a(IAttribute attribute, String uuid, double amount, int operation) {
        field_111188_I.put(attribute, new AttributeModifier(UUID.fromString(uuid), func_76393_a(), amount, operation));
        return this;
    }

    public void func_111187_a(EntityLivingBase entity, BaseAttributeMap attributes, int amplifier) {
        for (Map.Entry<IAttribute, AttributeModifier> entry : field_111188_I.entrySet()) {
            IAttributeInstance instance = attributes.func_111151_a(entry.getKey());
            if (instance != null) instance.func_111124_b(entry.getValue());
        }
    }

    public void func_111185_a(EntityLivingBase entity, BaseAttributeMap attributes, int amplifier) {
        for (Map.Entry<IAttribute, AttributeModifier> entry : field_111188_I.entrySet()) {
            IAttributeInstance instance = attributes.func_111151_a(entry.getKey());
            if (instance == null) continue;
            AttributeModifier template = entry.getValue();
            instance.func_111124_b(template);
            instance.func_111121_a(new AttributeModifier(template.func_111167_a(), func_76393_a() + " " + amplifier,
                template.func_111164_d() * (amplifier + 1), template.func_111169_c()));
        }
    }

    public void func_76394_a(EntityLivingBase entity, int amplifier) {}

    /**
     * Always false here; Minecraft's is true on a schedule for regeneration, poison, wither and
     * hunger, none of which this stub defines.
     */
    public boolean func_76397_a(int duration, int amplifier) {
        return false;
    }
}
