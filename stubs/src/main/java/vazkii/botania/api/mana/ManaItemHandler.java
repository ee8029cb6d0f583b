// Stand-in for Botania's ManaItemHandler: only what this mod calls.
package vazkii.botania.api.mana;

public class ManaItemHandler {
}
