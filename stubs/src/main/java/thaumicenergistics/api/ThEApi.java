// Stand-in for Thaumic Energistics's ThEApi: only what this mod calls.
package thaumicenergistics.api;

public class ThEApi {
}
