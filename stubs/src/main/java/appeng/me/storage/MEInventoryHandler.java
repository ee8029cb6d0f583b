// Stand-in for AE2's MEInventoryHandler: an inventory seen through access, priority and partition rules.
package appeng.me.storage;

import java.util.function.Predicate;

import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.config.IncludeExclude;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.util.prioitylist.IPartitionList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MEInventoryHandler<T extends IAEStack> implements IMEInventoryHandler<T> {

    protected final IMEInventory<T> internal;
    protected final IAEStackType type;
    private AccessRestriction myAccess = AccessRestriction.READ_WRITE;
    private IncludeExclude myWhitelist = IncludeExclude.WHITELIST;
    private int myPriority;
    private boolean sticky;
    private boolean isExtractFilterActive;
    private IPartitionList<T> myPartitionList;
    private IPartitionList<T> myExtractPartitionList;

    public MEInventoryHandler(IMEInventory<T> inventory, IAEStackType type) {
        this.internal = inventory;
        this.type = type;
    }

    // In this stub only this value decides read and write access; AE2's handler also narrows it by
    // the wrapped inventory's own access restriction whenever it is set.
    public void setBaseAccess(AccessRestriction access) {
        this.myAccess = access;
    }

    public void setWhitelist(IncludeExclude whitelist) {
        this.myWhitelist = whitelist;
    }

    public void setPriority(int priority) {
        this.myPriority = priority;
    }

    public int getPriority() {
        return myPriority;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setIsExtractFilterActive(boolean active) {
        this.isExtractFilterActive = active;
    }

    public boolean isExtractFilterActive() {
        return isExtractFilterActive;
    }

    public void setPartitionList(IPartitionList<T> list) {
        this.myPartitionList = list;
    }

    public void setExtractPartitionList(IPartitionList<T> list) {
        this.myExtractPartitionList = list;
    }

    public IPartitionList<T> getExtractPartitionList() {
        return myExtractPartitionList;
    }

    public Predicate<T> getExtractFilterCondition() {
        IPartitionList<T> list = myExtractPartitionList;
        if (list == null || list.isEmpty()) return stack -> true;
        return myWhitelist == IncludeExclude.WHITELIST ? list::isListed : stack -> !list.isListed(stack);
    }

    public boolean isVisible() {
        return myAccess.hasPermission(AccessRestriction.READ);
    }

    protected boolean canAccept(T input) {
        if (myPartitionList == null || myPartitionList.isEmpty()) return true;
        return myWhitelist == IncludeExclude.WHITELIST == myPartitionList.isListed(input);
    }

    @Override
    public T injectItems(T input, Actionable mode, BaseActionSource src) {
        if (!myAccess.hasPermission(AccessRestriction.WRITE) || !canAccept(input)) return input;
        return internal.injectItems(input, mode, src);
    }

    @Override
    public T extractItems(T request, Actionable mode, BaseActionSource src) {
        if (!myAccess.hasPermission(AccessRestriction.READ)) return null;
        if (isExtractFilterActive && !getExtractFilterCondition().test(request)) return null;
        return internal.extractItems(request, mode, src);
    }

    @Override
    public IItemList<T> getAvailableItems(IItemList<T> out, int iteration) {
        if (!myAccess.hasPermission(AccessRestriction.READ)) return out;
        if (!isExtractFilterActive) return internal.getAvailableItems(out, iteration);
        IItemList<T> all = internal.getAvailableItems((IItemList<T>) type.createList(), iteration);
        Predicate<T> condition = getExtractFilterCondition();
        for (T stack : all) if (condition.test(stack)) out.add(stack);
        return out;
    }
}
