// Stand-in for Forestry's IArmorApiaristMulti: only what this mod calls.
package forestry.api.apiculture;

public interface IArmorApiaristMulti {
}
