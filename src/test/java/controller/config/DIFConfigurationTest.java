/*
 * Checks that a malformed DIF-definition.xml makes the first load of the configuration fail with
 * an error instead of returning.
 */
package controller.config;

import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class DIFConfigurationTest {

	/** A malformed DIF-definition.xml stops the framework instead of leaving it unconfigured. */
	@Test
	public void refusesMalformedFile() {
		// The thread's context class loader is replaced, so a lookup of DIF-definition.xml gets a
		// document whose root element is never closed. Every other resource name goes to the
		// parent loader.
		Thread.currentThread().setContextClassLoader(new ClassLoader(getClass().getClassLoader()) {
			public InputStream getResourceAsStream(String name) {
				return name.equals("DIF-definition.xml") ? new ByteArrayInputStream("<DIF-CONFIG>".getBytes()) : super.getResourceAsStream(name);
			}
		});
		// ExceptionInInitializerError is what the JVM raises when a static initializer fails. The
		// test therefore holds only if this is the class's first load in this JVM.
		assertThrows(ExceptionInInitializerError.class, DIFConfiguration::getConfig);
	}
}
