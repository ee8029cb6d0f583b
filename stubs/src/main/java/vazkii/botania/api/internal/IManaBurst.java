// Stand-in for the Botania API's IManaBurst: only what this mod calls.
package vazkii.botania.api.internal;

public interface IManaBurst {}
