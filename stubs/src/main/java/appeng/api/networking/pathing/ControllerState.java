// Stand-in for AE2's ControllerState: only what this mod calls.
package appeng.api.networking.pathing;

public enum ControllerState {
    NO_CONTROLLER, CONTROLLER_ONLINE, CONTROLLER_CONFLICT
}
