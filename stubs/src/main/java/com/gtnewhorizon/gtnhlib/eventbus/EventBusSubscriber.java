// Stand-in for GTNHLib's EventBusSubscriber: only what this mod calls.
package com.gtnewhorizon.gtnhlib.eventbus;

public @interface EventBusSubscriber {
}
