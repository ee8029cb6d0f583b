// Stand-in for Minecraft 1.7.10's DamageSource: only what this mod calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {

    public static DamageSource field_76372_a = new DamageSource("inFire").func_76361_j();
    public static DamageSource field_76370_b = new DamageSource("onFire").func_76348_h().func_76361_j();
    public static DamageSource field_76371_c = new DamageSource("lava").func_76361_j();
    public static DamageSource field_76368_d = new DamageSource("inWall").func_76348_h();
    public static DamageSource field_76369_e = new DamageSource("drown").func_76348_h();
    public static DamageSource field_76379_h = new DamageSource("fall").func_76348_h();
    public static DamageSource field_76380_i = new DamageSource("outOfWorld").func_76348_h().func_76359_i();
    public static DamageSource field_82728_o = new DamageSource("anvil");

    public String field_76373_n;
    /**
     * Projectile and explosion stay false in this stub, which offers no way to set them; the real
     * class can set both.
     */
    private boolean unblockable;
    private boolean fire;
    private boolean projectile;
    private boolean magic;
    private boolean explosion;
    private boolean harmsInCreative;

    public DamageSource(String type) {
        this.field_76373_n = type;
    }

    public static DamageSource func_76365_a(EntityPlayer player) {
        return new EntityDamageSource("player", player);
    }

    /**
     * This only marks the source unblockable, while the real setter also zeroes the hunger cost of
     * the damage.
     */
    public DamageSource func_76348_h() {
        unblockable = true;
        return this;
    }

    public DamageSource func_76359_i() {
        harmsInCreative = true;
        return this;
    }

    protected DamageSource func_76361_j() {
        fire = true;
        return this;
    }

    public DamageSource func_82726_p() {
        magic = true;
        return this;
    }

    public boolean func_76363_c() {
        return unblockable;
    }

    public boolean func_76357_e() {
        return harmsInCreative;
    }

    public boolean func_76347_k() {
        return fire;
    }

    public boolean func_76352_a() {
        return projectile;
    }

    public boolean func_82725_o() {
        return magic;
    }

    public boolean func_94541_c() {
        return explosion;
    }

    public Entity func_76364_f() {
        return func_76346_g();
    }

    public Entity func_76346_g() {
        return null;
    }
}
