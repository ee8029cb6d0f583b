// Stand-in for AE2's SelectedPart: only what this mod calls.
package appeng.api.parts;

public class SelectedPart {
}
