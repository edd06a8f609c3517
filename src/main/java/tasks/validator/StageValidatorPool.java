package tasks.validator;

import controller.config.ConfigData;
import controller.config.DIFConfiguration;

import java.util.ArrayList;
import java.util.List;

import util.reflection.ClassUtil;

/**
 * The pool of the stage validators registered in the DIF configuration (<code>security/SecurityCheckers</code>).<br>
 * Each registration has a <code>class</code> (a {@link StageValidator}) and may restrict the stages it checks with
 * <code>provider</code>, <code>application</code>, <code>media</code>, <code>service</code> and <code>stage</code>;
 * an attribute left out matches any value.
 */
public final class StageValidatorPool {

	/** The pool */
	private static StageValidatorPool instance = null;

	/**
	 * Creates the stage context of a request.
	 * 
	 * @param provider
	 *            the provider
	 * @param application
	 *            the application
	 * @param media
	 *            the media
	 * @param service
	 *            the service
	 * @param stage
	 *            the stage
	 * @param config
	 *            the stage configuration
	 * @return the stage context
	 */
	public static StageContext createStageContext(Short provider, Short application, Short media, String service,
			Short stage, Short config) {
		return new StageContext(provider, application, media, service, stage, config);
	}

	/**
	 * @return the pool (created, with its validators, on the first call)
	 */
	public static synchronized StageValidatorPool getInstance() {
		if (instance == null)
			instance = new StageValidatorPool();
		return instance;
	}

	/** The registered validators, in the order of the configuration */
	private final List<Registration> registrations = new ArrayList<Registration>();

	/**
	 * Registers the validators of the DIF configuration.
	 */
	private StageValidatorPool() {
		List<ConfigData> checkers = DIFConfiguration.getConfig().getSecurityCheckers();

		for (ConfigData checker : checkers) {
			String className = checker.getProperty("class");

			if (className == null || "".equals(className.trim())) {
				System.err.println("StageValidatorPool: security checker without class ignored.");
				continue;
			}

			try {
				Object validator = ClassUtil.createNewInstance(className.trim());

				if (!(validator instanceof StageValidator)) {
					System.err.println("StageValidatorPool: " + className + " is not a StageValidator; ignored.");
					continue;
				}

				registrations.add(new Registration((StageValidator) validator, toShort(checker.getProperty("provider")),
						toShort(checker.getProperty("application")), toShort(checker.getProperty("media")),
						toText(checker.getProperty("service")), toShort(checker.getProperty("stage"))));
			} catch (Exception e) {
				System.err.println("StageValidatorPool: security checker " + className + " ignored: " + e);
			}
		}
	}

	/**
	 * Returns the validator of a stage: the first registered one whose attributes match it.
	 * 
	 * @param stageContext
	 *            the stage
	 * @return the validator, or <code>null</code> when none is registered for the stage
	 */
	public StageValidator getValidator(StageContext stageContext) {
		if (stageContext == null)
			return null;

		for (Registration registration : registrations) {
			if (registration.matches(stageContext))
				return registration.validator;
		}
		return null;
	}

	/**
	 * @param value
	 *            an attribute value
	 * @return the value as a Short, or null when it is absent
	 * @throws NumberFormatException
	 *             if the value is not a number
	 */
	private static Short toShort(String value) {
		String text = toText(value);
		return (text == null) ? null : Short.valueOf(text);
	}

	/**
	 * @param value
	 *            an attribute value
	 * @return the trimmed value, or null when it is absent or empty
	 */
	private static String toText(String value) {
		if (value == null || "".equals(value.trim()))
			return null;
		return value.trim();
	}

	/**
	 * A registered validator and the stages it checks.
	 */
	private static final class Registration {

		private final Short application;
		private final Short media;
		private final Short provider;
		private final String service;
		private final Short stage;
		private final StageValidator validator;

		Registration(StageValidator validator, Short provider, Short application, Short media, String service,
				Short stage) {
			this.validator = validator;
			this.provider = provider;
			this.application = application;
			this.media = media;
			this.service = service;
			this.stage = stage;
		}

		/**
		 * @param ctx
		 *            the stage
		 * @return <code>true</code> if every attribute given matches the stage
		 */
		boolean matches(StageContext ctx) {
			return (provider == null || provider.equals(ctx.getProvider()))
					&& (application == null || application.equals(ctx.getApplication()))
					&& (media == null || media.equals(ctx.getMedia()))
					&& (service == null || service.equals(ctx.getService()))
					&& (stage == null || stage.equals(ctx.getStage()));
		}
	}
}
