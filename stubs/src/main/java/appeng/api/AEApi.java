// Stand-in for AE2's AEApi: only what this mod calls.
package appeng.api;

public class AEApi {
}
