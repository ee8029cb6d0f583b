// Stand-in for com's ClientEventHandler: only what this mod calls.
package com.cleanroommc.bogosorter;

public class ClientEventHandler {
}
