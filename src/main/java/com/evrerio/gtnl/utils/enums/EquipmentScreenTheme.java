/*
 * Names five screen themes; only the constants and their declaration order are defined.
 */
package com.evrerio.gtnl.utils.enums;

public enum EquipmentScreenTheme {

    EQUIPMENT,
    DEFAULT,
    AE2_LIGHT,
    AE2_DARK,
    AE2_DARK_PURPLE;

}
