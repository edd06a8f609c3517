/*
 * Supplies one feature, named testFeature, and maps application 1 to testModule, the values the
 * extended features test looks for.
 */
package tasks;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import modules.extendedfeatures.ExtendedFeaturesModule;
import modules.extendedfeatures.Feature;

/** The tests' extended features module (registered in the tests' dif-ioc.properties): one feature, application 1. */
public class ExtendedFeaturesTestModule implements ExtendedFeaturesModule {

	/**
	 * One shared instance, so a test can check by identity that the registry holds this very
	 * object.
	 */
	public static final Feature FEATURE = new Feature() {
		public String getFeatureName() {
			return "testFeature";
		}
	};

	public List<Feature> getExtendedFeatures() {
		return Collections.singletonList(FEATURE);
	}

	public Map<Short, String> getApplicationsMappings() {
		return Collections.singletonMap((short) 1, "testModule");
	}

	public void finalize() {
	}
}
