// Stand-in for the Forestry API's EnumBeeType: only what this mod calls.
package forestry.api.apiculture;

public enum EnumBeeType {
    DRONE,
    PRINCESS,
    QUEEN,
    LARVAE
}
