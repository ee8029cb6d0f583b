// Stand-in for AE2's IItems: only what this mod calls.
package appeng.api.definitions;

public interface IItems {

    IItemDefinition encodedPattern();

    IItemDefinition encodedUltimatePattern();
}
