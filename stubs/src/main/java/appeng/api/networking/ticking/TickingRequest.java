// Stand-in for AE2's TickingRequest: how a device wants to be ticked.
package appeng.api.networking.ticking;

public class TickingRequest {

    public final int minTickRate;
    public final int maxTickRate;
    public final boolean isSleeping;
    public final boolean canBeAlerted;

    public TickingRequest(int minTickRate, int maxTickRate, boolean isSleeping, boolean canBeAlerted) {
        this.minTickRate = minTickRate;
        this.maxTickRate = maxTickRate;
        this.isSleeping = isSleeping;
        this.canBeAlerted = canBeAlerted;
    }
}
