package tasks.validator;

import java.util.Map;

import tasks.TaskContext;

/**
 * The tests' stage validator (registered in the tests' DIF-definition.xml for aplicacoes stage 1): refuses.
 */
public class RefusingTestValidator implements StageValidator {

	public boolean checkContext(TaskContext taskContext, StageContext stageContext, Map<String, String> secureParameters) {
		return false;
	}
}
