// Stand-in for AE2's SchedulingMode: only what this mod calls.
package appeng.api.config;

public enum SchedulingMode {
    DEFAULT, ROUNDROBIN, RANDOM
}
