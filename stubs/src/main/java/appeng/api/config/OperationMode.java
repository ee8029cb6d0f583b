// Stand-in for AE2's OperationMode: only what this mod calls.
package appeng.api.config;

public enum OperationMode {
    FILL, EMPTY
}
