// Stand-in for Botania's IManaDiscountArmor: only what this mod calls.
package vazkii.botania.api.mana;

public interface IManaDiscountArmor {
}
