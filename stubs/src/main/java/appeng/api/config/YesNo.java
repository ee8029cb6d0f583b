// Stand-in for AE2's YesNo: only what this mod calls.
package appeng.api.config;

public enum YesNo {
    YES, NO
}
