// Stand-in for GregTech 5's RecipeMapBuilder: only what this mod calls.
package gregtech.api.recipe;

public final class RecipeMapBuilder {

    private final String unlocalizedName;
    private final BasicUIPropertiesBuilder uiPropertiesBuilder = BasicUIProperties.builder();
    private final NEIRecipePropertiesBuilder neiPropertiesBuilder = NEIRecipeProperties.builder();
    private RecipeMapFrontend.FrontendCreator frontendCreator = RecipeMapFrontend::new;

    private RecipeMapBuilder(String unlocalizedName) {
        this.unlocalizedName = unlocalizedName;
    }

    public static RecipeMapBuilder of(String unlocalizedName) {
        return new RecipeMapBuilder(unlocalizedName);
    }

    public RecipeMapBuilder maxIO(int itemInputs, int itemOutputs, int fluidInputs, int fluidOutputs) {
        uiPropertiesBuilder.maxItemInputs(itemInputs)
            .maxItemOutputs(itemOutputs)
            .maxFluidInputs(fluidInputs)
            .maxFluidOutputs(fluidOutputs);
        return this;
    }

    public RecipeMapBuilder frontend(RecipeMapFrontend.FrontendCreator creator) {
        this.frontendCreator = creator;
        return this;
    }

    public RecipeMap<RecipeMapBackend> build() {
        return new RecipeMap<>(unlocalizedName, new RecipeMapBackend(),
            frontendCreator.create(uiPropertiesBuilder, neiPropertiesBuilder));
    }
}
