// Stand-in for Thaumic Energistics's IThETransportPermissions: only what this mod calls.
package thaumicenergistics.api;

public class IThETransportPermissions {
}
