/*
 * Dynamo hatch whose display name can come from its own per-tier language key. When the hatch has
 * no own local name, both name methods defer to the parent; otherwise the key is built from the
 * tier's voltage name and translated.
 */
package com.evrerio.gtnl.common.machine.hatch;

import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchDynamo;

import java.util.Locale;

import net.minecraft.util.StatCollector;

@IMetaTileEntity.SkipGenerateName
@IMetaTileEntity.SkipGenerateDescription
public class StandardDynamoHatch extends MTEHatchDynamo {

    public StandardDynamoHatch(int aID, String aName, String aNameRegional, int aTier) {
        super(aID, aName, aNameRegional, aTier);
    }

    public StandardDynamoHatch(String aName, int aTier, String[] aDescription, ITexture[][][] aTextures) {
        super(aName, aTier, aDescription, aTextures);
    }

    @Override
    public MetaTileEntity newMetaEntity(IGregTechTileEntity aTileEntity) {
        // Each placed tile gets a fresh instance that carries this prototype's name, tier,
        // description and textures.
        return new StandardDynamoHatch(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public String getLocalNameKey() {
        if (!hasOwnLocalName()) {
            return super.getLocalNameKey();
        }
        // If VN[mTier] is "EV", the key is gtnl.hatch.dynamo.ev.standard.name. Locale.ROOT keeps
        // the lowercasing independent of the system locale, and mTier must be a valid index into
        // VN.
        return "gtnl.hatch.dynamo." + GTValues.VN[mTier].toLowerCase(Locale.ROOT) + ".standard.name";
    }

    @Override
    public String getLocalName() {
        if (!hasOwnLocalName()) {
            return super.getLocalName();
        }
        return StatCollector.func_74838_a(getLocalNameKey());
    }
}
