// Stand-in for AE2's SecurityPermissions: only what this mod calls.
package appeng.api.config;

public enum SecurityPermissions {
    INJECT, EXTRACT, CRAFT, BUILD, SECURITY
}
