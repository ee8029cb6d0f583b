// Stand-in for GregTech 5's StructureError: only what this mod calls.
package gregtech.api.structure.error;

public class StructureError {
}
