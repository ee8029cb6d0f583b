// Stand-in for com's ICropCard: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

public class ICropCard {
}
