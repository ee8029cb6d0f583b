// Stand-in for AE2's ICraftingLink: the tie between a requester and a running job.
package appeng.api.networking.crafting;

public interface ICraftingLink {

    boolean isCanceled();

    boolean isDone();

    void cancel();
}
