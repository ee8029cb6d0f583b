// Stand-in for Minecraft 1.7.10's PotionEffect: only what this mod calls.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

public class PotionEffect {

    private final int field_76462_a;
    private int field_76460_b;
    private int field_76461_c;
    private boolean field_82723_d;

    public PotionEffect(int id, int duration) {
        this(id, duration, 0);
    }

    public PotionEffect(int id, int duration, int amplifier) {
        this(id, duration, amplifier, false);
    }

    public PotionEffect(int id, int duration, int amplifier, boolean ambient) {
        this.field_76462_a = id;
        this.field_76460_b = duration;
        this.field_76461_c = amplifier;
        this.field_82723_d = ambient;
    }

    public void func_76452_a(PotionEffect other) {
        if (other.field_76461_c > field_76461_c) {
            field_76461_c = other.field_76461_c;
            field_76460_b = other.field_76460_b;
        } else if (other.field_76461_c == field_76461_c && field_76460_b < other.field_76460_b) {
            field_76460_b = other.field_76460_b;
        } else if (!other.field_82723_d && field_82723_d) {
            field_82723_d = false;
        }
    }

    public int func_76456_a() {
        return field_76462_a;
    }

    public int func_76459_b() {
        return field_76460_b;
    }

    public int func_76458_c() {
        return field_76461_c;
    }

    public boolean func_82720_e() {
        return field_82723_d;
    }

    public boolean func_76455_a(EntityLivingBase entity) {
        if (field_76460_b > 0) {
            Potion potion = Potion.field_76425_a[field_76462_a];
            // An id with no potion is skipped here; Minecraft's would fail on it.
            if (potion != null && potion.func_76397_a(field_76460_b, field_76461_c)) potion.func_76394_a(entity, field_76461_c);
            field_76460_b--;
        }
        return field_76460_b > 0;
    }

    public NBTTagCompound func_82719_a(NBTTagCompound tag) {
        tag.func_74774_a("Id", (byte) field_76462_a);
        tag.func_74774_a("Amplifier", (byte) field_76461_c);
        tag.func_74768_a("Duration", field_76460_b);
        tag.func_74757_a("Ambient", field_82723_d);
        return tag;
    }

    public static PotionEffect func_82722_b(NBTTagCompound tag) {
        // Always builds an effect here; Minecraft's gives null when the stored id has no
        // registered potion.
        return new PotionEffect(tag.func_74771_c("Id"), tag.func_74762_e("Duration"), tag.func_74771_c("Amplifier"),
            tag.func_74767_n("Ambient"));
    }
}
