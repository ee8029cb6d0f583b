// Stand-in for GregTech 5's IMetaTileEntity: only what this mod calls.
package gregtech.api.interfaces.metatileentity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraft.item.ItemStack;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public interface IMetaTileEntity {

    IGregTechTileEntity getBaseMetaTileEntity();

    void setBaseMetaTileEntity(IGregTechTileEntity baseMetaTileEntity);

    IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity);

    ItemStack getStackForm(long amount);

    boolean isValid();

    String getLocalName();

    String getMetaName();

    String[] getDescription();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface SkipGenerateName {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface SkipGenerateDescription {
    }
}
