// Stand-in for AE2's SecurityPermissions: only what this mod calls.
package appeng.api.config;

public class SecurityPermissions {
}
