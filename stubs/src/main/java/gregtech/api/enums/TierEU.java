// Stand-in for GregTech 5's TierEU: only what this mod calls.
package gregtech.api.enums;

public class TierEU {

    public static final long RECIPE_LV = 30L;
    public static final long RECIPE_ZPM = 122_880L;
    public static final long RECIPE_UV = 491_520L;
    public static final long RECIPE_UHV = 1_966_080L;
    public static final long RECIPE_UEV = 7_864_320L;
    public static final long RECIPE_UIV = 31_457_280L;
    public static final long RECIPE_UMV = 125_829_120L;
    public static final long RECIPE_UXV = 503_316_480L;
}
