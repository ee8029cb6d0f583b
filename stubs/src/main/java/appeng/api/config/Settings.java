// Stand-in for AE2's Settings: only what this mod calls.
package appeng.api.config;

public class Settings {
}
