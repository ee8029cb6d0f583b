// Stand-in for GregTech 5's IHatchElement: only what this mod calls.
package gregtech.api.interfaces;

import java.util.ArrayList;
import java.util.List;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;

public interface IHatchElement<T> {

    String name();

    long count(T t);

    List<String> getDescriptionLangKeys();

    boolean tryAdd(T t, IMetaTileEntity hatch);

    default IHatchElement<T> or(IHatchElement<? super T> other) {
        IHatchElement<T> self = this;
        return new IHatchElement<>() {

            @Override
            public String name() {
                return self.name() + " or " + other.name();
            }

            @Override
            public long count(T t) {
                return self.count(t) + other.count(t);
            }

            @Override
            public boolean tryAdd(T t, IMetaTileEntity hatch) {
                return self.tryAdd(t, hatch) || other.tryAdd(t, hatch);
            }

            @Override
            public List<String> getDescriptionLangKeys() {
                List<String> keys = new ArrayList<>(self.getDescriptionLangKeys());
                keys.addAll(other.getDescriptionLangKeys());
                return keys;
            }
        };
    }
}
