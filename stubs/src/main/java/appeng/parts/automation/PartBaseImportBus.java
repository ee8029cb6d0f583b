// Stand-in for AE2's PartBaseImportBus: only what this mod calls.
package appeng.parts.automation;

public class PartBaseImportBus {
}
