/*
 * Runs the dynamic information validation as a job in the job pool and checks it once it ends. It
 * checks how many users were processed, the start and end log messages, and the group membership
 * that AddGroupTestModule grants. It also checks that the job has not yet expired.
 */
package tasks.difadmin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import tasks.job.DIFJob;
import tasks.job.DIFJobErrorMessage;
import tasks.job.DIFJobMandatoryProperties;
import tasks.job.DIFJobMandatoryServiceParams;
import tasks.job.DIFJobPool;
import tasks.modules.DIFModules;

public class DIFValidateDynamicInfoTest {

	/** A job running the validation processes every user, logs its start and end, adds the users to the module's group and is kept for its time to live (milliseconds). */
	@Test
	public void jobValidatesEveryUser() throws Exception {
		DIFJobMandatoryServiceParams service = new DIFJobMandatoryServiceParams((short) 1, (short) 1, (short) 1, "utilizadores", (short) 1);
		DIFJobPool pool = DIFJobPool.getInstance();
		DIFJobMandatoryProperties props = new DIFJobMandatoryProperties(new DIFValidateDynamicInfo(), service, service);
		// 59000 ms keeps the job unexpired when it is checked right after it ends.
		props.setTimeToLive(59000);
		String jobId = pool.addJob(props);
		// Polls every 100 ms for at most 100 rounds, about 10 seconds. The assert below fails if
		// the job has not finished by then.
		for (int i = 0; i < 100 && !pool.hasFinished(jobId); i++)
			Thread.sleep(100);

		DIFJob job = pool.getJob(jobId);
		Assert.assertTrue(pool.hasFinished(jobId));
		// Three items, one per seeded user, ids 1 to 3, which the loop below checks for the
		// module's group.
		Assert.assertEquals(3, job.getProcessItemNum());
		List<String> messages = new ArrayList<String>();
		for (DIFJobErrorMessage message : job.getErrorMessages())
			messages.add(message.getMessage());
		Assert.assertTrue(messages.toString(), messages.contains("Inicio do processo") && messages.contains("Fim do processo"));
		for (long userId = 1; userId <= 3; userId++)
			Assert.assertTrue(DIFModules.identityManager().user().getGroups(userId).contains(AddGroupTestModule.GROUP));
		Assert.assertFalse(job.hasExpired());
	}
}
