// Stand-in for AE2's MonitorableAction (GTNH fork): what a click in an ME terminal asks for.
package appeng.helpers;

public enum MonitorableAction {
    PICKUP_OR_SET_DOWN, ROLL_UP, ROLL_DOWN, SHIFT_CLICK, MOVE_REGION, SPLIT_OR_PLACE_SINGLE, PICKUP_SINGLE, AUTO_CRAFT,
    FILL_SINGLE_CONTAINER, FILL_CONTAINERS, DRAIN_SINGLE_CONTAINER, DRAIN_CONTAINERS, SET_PIN, UNSET_PIN
}
