// Stand-in for AE2's ICustomNameObject: only what this mod calls.
package appeng.helpers;

public interface ICustomNameObject {

    String getCustomName();

    boolean hasCustomName();

    void setCustomName(String name);
}
