// Stand-in for AE2's PartBaseExportBus: only what this mod calls.
package appeng.parts.automation;

public class PartBaseExportBus {
}
