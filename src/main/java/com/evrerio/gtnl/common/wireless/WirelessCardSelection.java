package com.evrerio.gtnl.common.wireless;

import java.util.List;

/** Picks the card a player means when no card is named. */
public class WirelessCardSelection {

    public record Candidate<T>(T value, boolean held, boolean ownedOrUnbound, boolean bound, boolean enabled) {}

    /** value is null when nothing fits, or when several cards fit equally (ambiguous). */
    public record Selection<T>(T value, boolean ambiguous) {}

    /**
     * Only cards the player owns or that are unbound count. Connecting needs a bound card with
     * automatic use enabled; opening takes any such card. A held card wins; otherwise exactly one
     * card may fit, and for opening a single bound card is preferred over unbound ones.
     */
    public static <T> Selection<T> select(List<Candidate<T>> candidates, boolean connecting) {
        List<Candidate<T>> usable = candidates.stream()
            .filter(Candidate::ownedOrUnbound)
            .filter(candidate -> !connecting || candidate.bound() && candidate.enabled())
            .toList();
        for (Candidate<T> candidate : usable) if (candidate.held()) return new Selection<>(candidate.value(), false);
        if (usable.size() == 1) return new Selection<>(usable.get(0).value(), false);
        if (!connecting) {
            List<Candidate<T>> bound = usable.stream()
                .filter(Candidate::bound)
                .toList();
            if (bound.size() == 1) return new Selection<>(bound.get(0).value(), false);
        }
        return new Selection<>(null, usable.size() > 1);
    }
}
