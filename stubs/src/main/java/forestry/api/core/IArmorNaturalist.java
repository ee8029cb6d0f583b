// Stand-in for Forestry's IArmorNaturalist: only what this mod calls.
package forestry.api.core;

public interface IArmorNaturalist {
}
