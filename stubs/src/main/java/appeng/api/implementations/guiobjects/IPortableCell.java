// Stand-in for AE2's IPortableCell: only what this mod calls.
package appeng.api.implementations.guiobjects;

public class IPortableCell {
}
