package modules.extendedfeatures;

/**
 * A feature defined by an {@link ExtendedFeaturesModule}.
 */
public interface Feature {

	/**
	 * @return the name of the feature (unique)
	 */
	String getFeatureName();

}
