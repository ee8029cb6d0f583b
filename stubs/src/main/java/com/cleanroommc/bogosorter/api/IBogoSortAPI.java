// Stand-in for com's IBogoSortAPI: only what this mod calls.
package com.cleanroommc.bogosorter.api;

public class IBogoSortAPI {
}
