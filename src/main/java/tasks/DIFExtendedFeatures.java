package tasks;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import modules.exceptions.ModuleException;
import modules.extendedfeatures.ExtendedFeaturesModule;
import modules.extendedfeatures.Feature;

import tasks.modules.DIFModules;

import util.system.SystemUtil;

/** 
 * This class obtains the definitions of extended features
 * defined for DIF.
 * 
 */
public class DIFExtendedFeatures {
	
	/**
	 * Singleton instance for extended features
	 */
	private static DIFExtendedFeatures extendFeatures;
	
	/**
	 * Returns the singleton DIFExtendedFeature object
	 * @return DIFExtendedFeature initialize
	 */
	public static DIFExtendedFeatures getDifExtendedFeature(){
		
		// The first call builds the instance, which collects features and application mappings
		// from every extended features module; later calls return that same instance.
		if(extendFeatures==null){
			extendFeatures = new DIFExtendedFeatures();
			List<ExtendedFeaturesModule> tempInitImpls = DIFModules.extendedFeatures();
			for(ExtendedFeaturesModule impl:tempInitImpls){
				impl.finalize();
			}
		}
		
		return extendFeatures;
	}
	
	/**
	 * Executes the initialization of the features, collecting
	 * the features defined by every extended features module.
	 * 
	 * @return The features defined by all the extended features modules.
	 * @throws ModuleException when failing to initialize the features.
	 */
	private static <P extends ExtendedFeaturesModule> ArrayList<Feature> initialization()throws ModuleException{
		
		// Features from all modules are concatenated in module order; a name defined twice appears
		// twice here.
		ArrayList<Feature> definedFeatures = new ArrayList<Feature>();
		List<ExtendedFeaturesModule> tempInitImpls = DIFModules.extendedFeatures();
		for(ExtendedFeaturesModule impl:tempInitImpls){
			definedFeatures.addAll( impl.getExtendedFeatures());
		}
		
		return definedFeatures;
	}
	
	/**
	 * Properties file for the registration definition values (if a feature will be registered or not)
	 */
	private static final String PROPERTIES_FILE = "featureregistration.properties";
	
	/**
	 * Mapping of application ids with the module that extend features.
	 */
	private final Map<Short, String> applicationsMappings = new HashMap<Short, String>();
	/**
	 * Method which defines the applications mapping
	 * @return The mapping of the application ids and their respective extended feature module
	 */
	public Map<Short, String> getApplicationsMappings(){
		return applicationsMappings;
	}
	
	/**
	 * Returns the module key for defining se a feature is to be registered or not
	 * @param featureName Name of the feature (it's unique)
	 * @return The key of the property
	 */
	public final String getFeatureKey(String featureName){
	    String result = null;
	    // Returns null when the properties file could not be loaded or when the feature name is
	    // not listed in it.
	    if(getRegistrationDefinition()!=null && getRegistrationDefinition().containsKey(featureName)){
	        result = getRegistrationDefinition().getProperty(featureName);
	    }
        return result;
    }
	
	/**
	 * Defined features for the API
	 */
	private Map<String, Feature> features = new HashMap<String, Feature>();

	
	
	public Map<String, Feature> getFeatures() {
		return features;
	}

	
	/**
	 * Defines the definition handling properties
	 */
	private Properties registrarionsDefinition;
	
	public Properties getRegistrationDefinition(){
		// Loaded once and cached; after an IOException the field stays null, so the next call
		// tries to load the file again.
		if(registrarionsDefinition==null){

			try {
				registrarionsDefinition = SystemUtil.getResourceAsProperties(PROPERTIES_FILE);
			} catch (IOException e) {
				registrarionsDefinition = null;
				e.printStackTrace();
			}
		}
		return registrarionsDefinition;
	}
	
	public DIFExtendedFeatures() {
		//feature loading (feature files are loaded only if the definitions for register this features are defined
		
		initializeRegistration();
		
		//features mappings for the applications
		List<ExtendedFeaturesModule> tempInitImpls = DIFModules.extendedFeatures();
		for(ExtendedFeaturesModule impl:tempInitImpls){
			// Mappings are merged in module order, so a later module replaces an earlier one's
			// module for the same application id.
			applicationsMappings.putAll(impl.getApplicationsMappings());
		}
	}
	
	/**
	 * Validates the <code>registrarionsDefinition</code> for all the features as well
	 * as loading and initializing the definitions
	 */
	private void initializeRegistration(){
		ArrayList<Feature> allFeatures = null;
		try {
			allFeatures = initialization();
			// Features are only put in the map when the registration properties loaded; if they
			// did not, getFeatures stays empty.
			if(getRegistrationDefinition()!=null){
				for(Feature feature : allFeatures){
					// A feature name defined by more than one module keeps the definition from the
					// last module.
					getFeatures().put(feature.getFeatureName(), feature);
					//register key if it is not defined (default value is empty String)
					if(!getRegistrationDefinition().containsKey(feature.getFeatureName())){
						// Every known feature name ends up in the file, so getFeatureKey returns
						// the empty string rather than null for names added here.
						getRegistrationDefinition().put(feature.getFeatureName(),"");
					}					
				}
				//save properties file
				saveRegistrationDefinition();
			}				
		} catch (ModuleException e) {
			e.printStackTrace();
		}
	}
	
	
	public void saveRegistrationDefinition(){
		if(getRegistrationDefinition()!=null){
			try (FileOutputStream out = new FileOutputStream(SystemUtil.getResourceAsFile(PROPERTIES_FILE,null))) {
				getRegistrationDefinition().store(out,"");
				out.flush();
			} catch (IOException e) {
				// Dropping the cached properties after a failed save makes the next read reload
				// the file, which discards entries added in memory.
				registrarionsDefinition = null;
				e.printStackTrace();
			}
		}
	}

	public void setFeatures(HashMap<String, Feature> features) {
		this.features = features;
		
	}
}
