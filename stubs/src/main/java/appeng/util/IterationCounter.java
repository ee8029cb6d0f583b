// Stand-in for AE2's IterationCounter: ids that tell list passes apart.
package appeng.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class IterationCounter {

    private static final AtomicInteger NEXT = new AtomicInteger();

    private IterationCounter() {}

    public static int fetchNewId() {
        return NEXT.incrementAndGet();
    }
}
