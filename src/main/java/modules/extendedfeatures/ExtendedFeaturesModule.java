package modules.extendedfeatures;

import java.util.List;
import java.util.Map;

import modules.exceptions.ModuleException;

/**
 * A plug-in that adds features to DIF (see tasks.DIFExtendedFeatures). An
 * installation registers its modules in the DIF registry; none is needed.
 */
public interface ExtendedFeaturesModule {

	/**
	 * @return the features this module defines
	 * @throws ModuleException
	 *             when the features cannot be had
	 */
	List<Feature> getExtendedFeatures() throws ModuleException;

	/**
	 * @return the applications this module maps, by application id
	 */
	Map<Short, String> getApplicationsMappings();

	/**
	 * Called once, when DIF has loaded the features.
	 */
	void finalize();

}
