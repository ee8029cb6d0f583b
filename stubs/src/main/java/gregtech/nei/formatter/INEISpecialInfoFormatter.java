// Stand-in for GregTech 5's INEISpecialInfoFormatter: only what this mod calls.
package gregtech.nei.formatter;

public interface INEISpecialInfoFormatter {
}
