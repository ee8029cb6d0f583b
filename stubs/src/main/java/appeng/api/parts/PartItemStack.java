// Stand-in for AE2's PartItemStack: only what this mod calls.
package appeng.api.parts;

public class PartItemStack {
}
