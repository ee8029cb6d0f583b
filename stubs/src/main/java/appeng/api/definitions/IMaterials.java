// Stand-in for AE2's IMaterials: only what this mod calls.
package appeng.api.definitions;

public interface IMaterials {

    IItemDefinition blankPattern();
}
