// Stand-in for AE2's PinsRows: only what this mod calls.
package appeng.api.config;

public class PinsRows {
}
