// Stand-in for com's BeforeSortEvent: only what this mod calls.
package com.cleanroommc.bogosorter.api;

public class BeforeSortEvent {
}
