// Stand-in for HoloInventory's IHoloGlasses: only what this mod calls.
package net.dries007.holoInventory.api;

public interface IHoloGlasses {
}
