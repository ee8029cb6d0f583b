// Stand-in for GregTech 5's StructureErrors: only what this mod calls.
package gregtech.api.structure.error;

public class StructureErrors {
}
