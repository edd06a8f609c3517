/*
 * Wraps a DIFJobProcess as a managed job. The constructor checks the mandatory properties, copies
 * the optional settings, passes the delay settings to thread-based processes, registers itself as
 * the process listener and starts the process. The running process reports back through the
 * synchronized listener callbacks. These append to the error list and bump the processed counter.
 * processFinished also stops the process, stamps the stop time and notifies DIFJobPool. hasExpired
 * combines that stop time with the time-to-live to report whether a finished job's retention
 * period has passed.
 */
package tasks.job;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import util.dateutils.DateConverter;

public final class DIFJob implements DifProcessListener {

	private String desc = null;
	private ArrayList<DIFJobErrorMessage> errorMsgs = null;
	/**
	 * -1 marks "not set" until the constructor copies values from the properties.
	 */
	private int execBeforeSleep = -1;
	private DIFJobMandatoryServiceParams failServ = null;
	private String jobId = null;
	private int processedItens = -1;
	private DIFJobProcess processJob = null;
	private long sleepTime = -1l;
	/**
	 * Stays -1 until processFinished records the stop time in milliseconds.
	 */
	private long stoppedAt = -1l;
	private DIFJobMandatoryServiceParams successServ = null;
	/**
	 * Retention time after finishing, in milliseconds; a negative value means the job expires as
	 * soon as it finishes.
	 */
	private long timeToLiveAfterDeath = -1l;
	private String title = null;

	/**
	 * Throws NullPointerException if the fail service, the process job or the success service is
	 * missing, checked in that order. The process starts before the constructor returns.
	 */
	public DIFJob(DIFJobMandatoryProperties props, String _jobId) {

		setJobId(_jobId);

		setFailServ(props.getFailServ());

		if (getFailServ() == null) {
			throw new NullPointerException("Mandatory property was null : FAIL SERVICE");
		}

		// Must be set before setTotalItem below, which writes through to the process job.
		setProcessJob(props.getProcessJob());

		if (getProcessJob() == null) {
			throw new NullPointerException("Mandatory property was null : PROCESS JOB");
		}

		setSuccessServ(props.getSuccessServ());

		if (getSuccessServ() == null) {
			throw new NullPointerException("Mandatory property was null : SUCCESS SERVICE");
		}

		// optional properties
		setDesc(props.getDesc());
		setExecBeforeSleep(props.getExecBeforeSleep());
		setSleepTime(props.getSleepTime());
		setTitle(props.getTitle());
		// The total is stored on the process job, not on this object.
		setTotalItem(props.getTotalItem());
		timeToLiveAfterDeath = props.getTimeToLive();

		// internal variables
		setProcessItemNum(0);
		// Created before startProcess because the process may log errors as soon as it runs.
		errorMsgs = new ArrayList<DIFJobErrorMessage>();

		// Only thread-based processes receive the sleep time and executions-before-sleep values.
		if (getProcessJob() instanceof DIFJobProcessThread) {
			DIFJobProcessThread job = (DIFJobProcessThread) getProcessJob();
			job.setDelayTime(sleepTime, execBeforeSleep);
		}

		getProcessJob().setProperties(props.getProcessProperties());
		startProcess();
	}

	public void destroy() {
		getProcessJob().stopProcess();
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the live list that logProcessError appends to, not a snapshot.
	 */
	public List<DIFJobErrorMessage> getErrorMessages() {
		return errorMsgs;
	}

	/**
	 * @return the execBeforeSleep
	 */
	protected int getExecBeforeSleep() {
		return execBeforeSleep;
	}

	/**
	 * @return the failServ
	 */
	public DIFJobMandatoryServiceParams getFailServ() {
		return failServ;
	}

	/**
	 * @return the jobId
	 */
	public String getJobId() {
		return jobId;
	}

	/**
	 * @return the processedItens
	 */
	public int getProcessItemNum() {
		return processedItens;
	}

	/**
	 * @return the processJob
	 */
	private DIFJobProcess getProcessJob() {
		return processJob;
	}

	public byte getProcessStatus() {

		if (processJob == null) {
			// Without a process the job reports 4, the same state hasJobFinished treats as
			// finished.
			return 4;
		}

		return processJob.getProcessState();
	}

	/**
	 * @return the sleepTime
	 */
	protected long getSleepTime() {
		return sleepTime;
	}

	public DIFJobMandatoryServiceParams getSuccessServ() {
		return successServ;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return the totalItem
	 */
	public long getTotalItem() {
		return getProcessJob().getTotalItens();
	}

	public boolean hasExpired() {

		if (!hasJobFinished()) {
			return false;
		}

		// The default TTL of -1 lands here, so the job expires as soon as it has finished.
		if (timeToLiveAfterDeath < 0) {
			return true;
		}

		// The TTL is split into whole days and leftover milliseconds. Only the leftover is added
		// to stoppedAt here. For example, a TTL of 90000000 gives 3600000 ms, or one hour, here
		// and 1 day passed to addDays below.
		Timestamp date = new Timestamp(stoppedAt + timeToLiveAfterDeath % 86400000l);
		DateConverter.addDays(date, (int) Math.floor(timeToLiveAfterDeath / 86400000l));

		return date.before(new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * @return true if job is considered as finished.
	 */
	public synchronized boolean hasJobFinished() {
		// Counts as finished when there is no process or the process reports state 4.
		return getProcessJob() == null || getProcessJob().getProcessState() == 4;
	}

	public synchronized void logProcessError(DIFJobErrorMessage _erroMsg) {
		errorMsgs.add(_erroMsg);
	}

	public synchronized void processedItem() {
		// Synchronized so that concurrent reports cannot lose an increment.
		setProcessItemNum(getProcessItemNum() + 1);
	}

	public synchronized void processFinished() {

		// Any failure while stopping is ignored, so the stop time and pool notification below
		// still happen.
		try {
			getProcessJob().stopProcess();
		} catch (Throwable t) {
			;
		}

		stoppedAt = System.currentTimeMillis();

		try {

			// The pool is notified by job id; its lookup and state exceptions are printed, not
			// rethrown.
			DIFJobPool.getInstance().jobHasFinished(getJobId());

		} catch (DIFJobNotFoundException e) {

			e.printStackTrace();
		} catch (DIFJobIllegalStateException e) {

			e.printStackTrace();
		}
	}

	/**
	 * @param desc
	 *          the desc to set
	 */
	private void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param execBeforeSleep
	 *          the execBeforeSleep to set
	 */
	private void setExecBeforeSleep(int execBeforeSleep) {
		this.execBeforeSleep = execBeforeSleep;
	}

	/**
	 * @param failServ
	 *          the failServ to set
	 */
	private void setFailServ(DIFJobMandatoryServiceParams failServ) {
		this.failServ = failServ;
	}

	/**
	 * @param jobId
	 *          the jobId to set
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * @param processItem
	 *          the processedItens to set
	 */
	protected void setProcessItemNum(int processItem) {
		processedItens = processItem;
	}

	/**
	 * @param processJob
	 *          the processJob to set
	 */
	private void setProcessJob(DIFJobProcess processJob) {
		this.processJob = processJob;
	}

	/**
	 * @param sleepTime
	 *          the sleepTime to set
	 */
	private void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * @param successServ
	 *          the successServ to set
	 */
	private void setSuccessServ(DIFJobMandatoryServiceParams successServ) {
		this.successServ = successServ;
	}

	/**
	 * @param title
	 *          the title to set
	 */
	private void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param totalItem
	 *          the totalItem to set
	 */
	protected void setTotalItem(long totalItem) {
		getProcessJob().setTotalItens(totalItem);
	}

	private void startProcess() {
		// The listener is attached before starting so the process's earliest callbacks reach this
		// job.
		getProcessJob().setDifProcessListener(this);
		getProcessJob().startProcess();
	}

}
