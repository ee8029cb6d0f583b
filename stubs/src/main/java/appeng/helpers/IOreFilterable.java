// Stand-in for AE2's IOreFilterable: only what this mod calls.
package appeng.helpers;

public class IOreFilterable {
}
