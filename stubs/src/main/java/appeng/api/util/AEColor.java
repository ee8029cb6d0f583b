// Stand-in for AE2's AEColor: the sixteen dye colours and Transparent.
package appeng.api.util;

import java.util.Arrays;
import java.util.List;

public enum AEColor {

    White, Orange, Magenta, LightBlue, Yellow, Lime, Pink, Gray, LightGray, Cyan, Purple, Blue, Brown, Green, Red,
    Black, Transparent;

    public static final List<AEColor> VALID_COLORS = Arrays.asList(White, Orange, Magenta, LightBlue, Yellow, Lime,
        Pink, Gray, LightGray, Cyan, Purple, Blue, Brown, Green, Red, Black);

    public static final AEColor[] VALUES = values();
}
