// Stand-in for GregTech 5's MetaGeneratedTool01: GregTech's tools, one per damage value.
package gregtech.common.items;

import gregtech.api.items.MetaGeneratedTool;

public class MetaGeneratedTool01 extends MetaGeneratedTool {

    public static final short WRENCH = 16, SCREWDRIVER = 22;

    public static MetaGeneratedTool01 INSTANCE;

    public MetaGeneratedTool01() {
        INSTANCE = this;
    }
}
