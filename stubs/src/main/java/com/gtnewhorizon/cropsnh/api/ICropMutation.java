// Stand-in for com's ICropMutation: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

public class ICropMutation {
}
