/*
 * Energy input hatch that follows the dynamo variant. A prototype spawns copies for placed tiles,
 * and the name is either inherited or looked up from a tier-based language key.
 */
package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;

import java.util.Locale;

import net.minecraft.util.StatCollector;

@IMetaTileEntity.SkipGenerateName
@IMetaTileEntity.SkipGenerateDescription
public class StandardEnergyHatch extends MTEHatchEnergy {

    public StandardEnergyHatch(int aID, String aName, String aNameRegional, int aTier) {
        super(aID, aName, aNameRegional, aTier);
    }

    public StandardEnergyHatch(String aName, int aTier, String[] aDescription, ITexture[][][] aTextures) {
        super(aName, aTier, aDescription, aTextures);
    }

    @Override
    public MetaTileEntity newMetaEntity(IGregTechTileEntity aTileEntity) {
        // Passes the prototype's fields through the second constructor, so the copy shares its
        // tier, description and textures.
        return new StandardEnergyHatch(this.mName, this.mTier, this.mDescriptionArray, this.mTextures);
    }

    // Enable localized names
    @Override
    public String getLocalNameKey() {
        if (!hasOwnLocalName()) {
            return super.getLocalNameKey();
        }
        // This is the dynamo key pattern under the energy prefix. For example, it gives
        // gtnl.hatch.energy.ev.standard.name when VN[mTier] is "EV".
        return "gtnl.hatch.energy." + GTValues.VN[mTier].toLowerCase(Locale.ROOT) + ".standard.name";
    }

    @Override
    public String getLocalName() {
        if (!hasOwnLocalName()) {
            return super.getLocalName();
        }
        // Resolves the key from getLocalNameKey through StatCollector on every call and keeps no
        // cached result.
        return StatCollector.func_74838_a(getLocalNameKey());
    }
}
