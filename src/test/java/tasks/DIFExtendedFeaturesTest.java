package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.system.SystemUtil;

public class DIFExtendedFeaturesTest {

	private static File registrations;
	private static byte[] built;

	/** Keeps the built registrations file, which the features write back to. */
	@BeforeClass
	public static void keep() throws Exception {
		// The file on disk is read once and written back after all the tests, even failed ones.
		registrations = SystemUtil.getResourceAsFile("featureregistration.properties", null);
		built = Files.readAllBytes(registrations.toPath());
	}

	@AfterClass
	public static void restore() throws Exception {
		Files.write(registrations.toPath(), built);
	}

	/** The features and application mappings of the registered modules are collected; a new feature gets an empty registration key. */
	@Test
	public void collectsModuleFeatures() {
		DIFExtendedFeatures features = DIFExtendedFeatures.getDifExtendedFeature();
		// The same instance the module exposes, checked by identity.
		assertSame(ExtendedFeaturesTestModule.FEATURE, features.getFeatures().get("testFeature"));
		// The cast is needed: the keys are Short, and an int key would box to Integer and find
		// nothing.
		assertEquals("testModule", features.getApplicationsMappings().get((short) 1));
		assertEquals("", features.getFeatureKey("testFeature"));
	}
}
