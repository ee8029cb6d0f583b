// Stand-in for Not Enough Characters' (nech) search API: only what this mod calls (by reflection).
package com.asdflj.nech;

import java.util.Locale;

public final class API {

    public static final API INSTANCE = new API();

    private API() {}

    /** Whether the text holds the query, case ignored (the pinyin readings of Chinese text are not made here). */
    public boolean contains(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }
}
