package com.evrerio.gtnl.common.machine.tooltip;

import java.util.List;

/** The parsed structure summary and the problems found while reading it. */
public record StructureReadResult(StructureSummary summary, List<String> problems) {

    public StructureReadResult {
        // A null list or null entry throws NullPointerException here.
        problems = List.copyOf(problems);
    }
}
