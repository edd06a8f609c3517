package tasks.validator;

import java.util.Map;

import tasks.TaskContext;

/**
 * A stage validator: an installation's check of the context of a request before its stage runs.<br>
 * Validators are registered in <code>DIF-definition.xml</code>, under <code>security/SecurityCheckers</code>, with
 * the attributes <code>class</code> and, to restrict the stages they check, <code>provider</code>,
 * <code>application</code>, <code>media</code>, <code>service</code> and <code>stage</code>.
 */
public interface StageValidator {

	/**
	 * Checks the context of a request.
	 * 
	 * @param taskContext
	 *            the task context of the request
	 * @param stageContext
	 *            the stage of the request
	 * @param secureParameters
	 *            the details of the user (values a request parameter cannot stand for)
	 * @return <code>false</code> to refuse the request
	 */
	public boolean checkContext(TaskContext taskContext, StageContext stageContext, Map<String, String> secureParameters);
}
