// Stand-in for AE2's PartBaseFormationPlane: only what this mod calls.
package appeng.parts.automation;

public class PartBaseFormationPlane {
}
