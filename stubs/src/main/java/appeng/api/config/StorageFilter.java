// Stand-in for AE2's StorageFilter: only what this mod calls.
package appeng.api.config;

public class StorageFilter {
}
