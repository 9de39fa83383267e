/*
 * Plain holder built in code, with no JSON mapping, for one feature row; every value is fixed at
 * construction because there are no setters.
 */
package co.lanritra.app.models.premium.feature;

/**
 * A plan feature as listed on the premium screens: its icons, title, description and the text of its
 * action button (empty when it has none).
 */
public class PremiumFeatureModel {

    private PremiumFeatureName featureName;

    private int iconRes;

    private String featureTitle;

    private String actionButtonTitle;

    private String description;

    private int colorIconRes;

    /**
     * Takes, in this order, the feature's name key, the plain icon reference, the title, the
     * button text, the description and the coloured icon reference.
     */
    public PremiumFeatureModel(PremiumFeatureName featureName, int iconRes, String featureTitle, String actionButtonTitle, String description, int colorIconRes) {
        this.featureName = featureName;
        this.iconRes = iconRes;
        this.featureTitle = featureTitle;
        this.actionButtonTitle = actionButtonTitle;
        this.description = description;
        this.colorIconRes = colorIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public String getDescription() {
        return description;
    }
}
