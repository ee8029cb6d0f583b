// Stand-in for Thaumcraft's IVisDiscountGear: only what this mod calls.
package thaumcraft.api;

public interface IVisDiscountGear {
}
