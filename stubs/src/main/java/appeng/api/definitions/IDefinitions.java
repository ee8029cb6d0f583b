// Stand-in for AE2's IDefinitions: only what this mod calls.
package appeng.api.definitions;

public interface IDefinitions {

    IBlocks blocks();

    IItems items();

    IMaterials materials();
}
