// Stand-in for Botania's IManaBurst: only what this mod calls.
package vazkii.botania.api.internal;

public class IManaBurst {
}
