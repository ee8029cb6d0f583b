// Stand-in for Botania's Botania: only what this mod calls.
package vazkii.botania.common;

public class Botania {
}
