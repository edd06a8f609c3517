package util.reflection;

/**
 * Reflection utilities.
 */
public final class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * Creates an object through the public no-argument constructor of its class. The class is loaded by the
	 * thread's context class loader (or else by the class loader of this class).
	 * 
	 * @param className the full class name
	 * @return the new object
	 * @throws ReflectiveOperationException when the class is not found or cannot be created
	 */
	public static Object createNewInstance(String className) throws ReflectiveOperationException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ClassUtil.class.getClassLoader();

		return Class.forName(className.trim(), true, loader).getConstructor().newInstance();
	}
}
