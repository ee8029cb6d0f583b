// Stand-in for AE2's Settings: each setting with the values it may take.
package appeng.api.config;

import java.util.EnumSet;

public enum Settings {

    ACCESS(EnumSet.of(AccessRestriction.READ_WRITE, AccessRestriction.READ, AccessRestriction.WRITE)),
    RESHUFFLE_ACCESS(EnumSet.of(AccessRestriction.READ_WRITE, AccessRestriction.READ, AccessRestriction.WRITE)),
    EXTRACTION_MODE(EnumSet.allOf(ExtractionMode.class)),
    FUZZY_MODE(EnumSet.allOf(FuzzyMode.class)),
    STORAGE_FILTER(EnumSet.allOf(StorageFilter.class)),
    STICKY_MODE(EnumSet.of(YesNo.YES, YesNo.NO)),
    SORT_BY(EnumSet.allOf(SortOrder.class)),
    SORT_DIRECTION(EnumSet.allOf(SortDir.class)),
    VIEW_MODE(EnumSet.allOf(ViewItems.class)),
    PAUSE_WHEN_HOLDING_SHIFT(EnumSet.of(YesNo.YES, YesNo.NO)),
    ACTIONS(EnumSet.allOf(ActionItems.class)),
    OPERATION_MODE(EnumSet.allOf(OperationMode.class)),
    TERMINAL_STYLE(EnumSet.allOf(TerminalStyle.class)),
    SCHEDULING_MODE(EnumSet.allOf(SchedulingMode.class)),
    REDSTONE_CONTROLLED(EnumSet.allOf(RedstoneMode.class));

    private final EnumSet<? extends Enum<?>> values;

    /**
     * AE2 throws on a null or empty set of values here, while this stub stores whatever set it is
     * given.
     */
    Settings(EnumSet<? extends Enum<?>> values) {
        this.values = values;
    }

    public EnumSet<? extends Enum<?>> getPossibleValues() {
        return this.values;
    }
}
