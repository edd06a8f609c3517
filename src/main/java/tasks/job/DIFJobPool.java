package tasks.job;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The pool of the jobs: creates each {@link DIFJob} with a new id, keeps it, and knows which ones have finished.<br/>
 * A job starts its process as it is created, so the pool keeps its lock while it creates the job: a job that
 * finishes at once waits for the pool to know it.
 */
public final class DIFJobPool {

	private static final DIFJobPool instance = new DIFJobPool();

	/**
	 * @return the pool
	 */
	public static DIFJobPool getInstance() {
		return instance;
	}

	private final Set<String> finishedJobs = new HashSet<String>();
	private long lastJobId = 0;
	private final Map<String, DIFJob> jobs = new HashMap<String, DIFJob>();

	/** The processes of the jobs being created, by job id */
	private final Map<String, DIFJobProcess> startingJobs = new HashMap<String, DIFJobProcess>();

	private DIFJobPool() {
	}

	/**
	 * Creates a job (which starts its process) and keeps it in the pool.
	 * 
	 * @param props
	 *          the properties of the job
	 * @return the id of the new job
	 */
	public synchronized String addJob(DIFJobMandatoryProperties props) {

		String jobId = String.valueOf(++lastJobId);
		DIFJob job = null;

		startingJobs.put(jobId, props.getProcessJob());

		try {
			job = new DIFJob(props, jobId);
		} finally {
			startingJobs.remove(jobId);

			if (job == null) {
				finishedJobs.remove(jobId);
			}
		}

		jobs.put(jobId, job);

		return jobId;
	}

	/**
	 * @param jobId
	 *          the job id
	 * @return the job with the given id, or null
	 */
	public synchronized DIFJob getJob(String jobId) {
		return jobs.get(jobId);
	}

	/**
	 * @param jobId
	 *          the job id
	 * @return true if the pool was told that the job has finished
	 */
	public synchronized boolean hasFinished(String jobId) {
		return finishedJobs.contains(jobId);
	}

	/**
	 * Tells the pool that a job has finished.
	 * 
	 * @param jobId
	 *          the job id
	 * @throws DIFJobNotFoundException
	 *           if the pool holds no job with that id
	 * @throws DIFJobIllegalStateException
	 *           if the job has not finished (its process state is not 4)
	 */
	public synchronized void jobHasFinished(String jobId) throws DIFJobNotFoundException, DIFJobIllegalStateException {

		byte state;
		DIFJob job = jobs.get(jobId);

		if (job != null) {
			state = job.getProcessStatus();
		} else if (startingJobs.containsKey(jobId)) {
			// The process finished while its job was being created (on this thread)
			state = startingJobs.get(jobId).getProcessState();
		} else {
			throw new DIFJobNotFoundException("Job not found: " + jobId);
		}

		if (state != 4) {
			throw new DIFJobIllegalStateException("Job " + jobId + " has not finished (state " + state + ")");
		}

		finishedJobs.add(jobId);
	}

}
