// Stand-in for AE2's IAEStack: only what this mod calls.
package appeng.api.storage.data;

public class IAEStack {
}
