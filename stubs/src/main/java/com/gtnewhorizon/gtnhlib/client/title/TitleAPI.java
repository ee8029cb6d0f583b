// Stand-in for GTNHLib's TitleAPI: only what this mod calls.
package com.gtnewhorizon.gtnhlib.client.title;

public class TitleAPI {
}
