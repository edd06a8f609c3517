package tasks.job;

import java.util.Properties;

/**
 * The properties a {@link DIFJob} is created from: the mandatory ones (the process and the services to report to)
 * are given to the constructor, the optional ones through the setters.
 */
public class DIFJobMandatoryProperties {

	private String desc = null;
	private int execBeforeSleep = -1;
	private final DIFJobMandatoryServiceParams failServ;
	private final DIFJobProcess processJob;
	private Properties processProperties = new Properties();
	private long sleepTime = -1l;
	private final DIFJobMandatoryServiceParams successServ;
	private long timeToLive = -1l;
	private String title = null;
	private long totalItem = 0;

	/**
	 * @param processJob
	 *          the process the job runs
	 * @param successServ
	 *          the service to report to on success
	 * @param failServ
	 *          the service to report to on failure
	 */
	public DIFJobMandatoryProperties(DIFJobProcess processJob, DIFJobMandatoryServiceParams successServ,
			DIFJobMandatoryServiceParams failServ) {
		this.processJob = processJob;
		this.successServ = successServ;
		this.failServ = failServ;
	}

	/**
	 * @return the description
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the number of items to process before each pause
	 */
	public int getExecBeforeSleep() {
		return execBeforeSleep;
	}

	/**
	 * @return the service to report to on failure
	 */
	public DIFJobMandatoryServiceParams getFailServ() {
		return failServ;
	}

	/**
	 * @return the process the job runs
	 */
	public DIFJobProcess getProcessJob() {
		return processJob;
	}

	/**
	 * @return the properties given to the process
	 */
	public Properties getProcessProperties() {
		return processProperties;
	}

	/**
	 * @return the pause, in milliseconds
	 */
	public long getSleepTime() {
		return sleepTime;
	}

	/**
	 * @return the service to report to on success
	 */
	public DIFJobMandatoryServiceParams getSuccessServ() {
		return successServ;
	}

	/**
	 * @return how long the job is kept after it finished (negative: it expires as soon as it finishes)
	 */
	public long getTimeToLive() {
		return timeToLive;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the total number of items to process
	 */
	public long getTotalItem() {
		return totalItem;
	}

	/**
	 * @param desc
	 *          the description to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param execBeforeSleep
	 *          the number of items to process before each pause
	 */
	public void setExecBeforeSleep(int execBeforeSleep) {
		this.execBeforeSleep = execBeforeSleep;
	}

	/**
	 * @param processProperties
	 *          the properties given to the process
	 */
	public void setProcessProperties(Properties processProperties) {
		this.processProperties = processProperties;
	}

	/**
	 * @param sleepTime
	 *          the pause, in milliseconds
	 */
	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * @param timeToLive
	 *          how long the job is kept after it finished (negative: it expires as soon as it finishes)
	 */
	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	/**
	 * @param title
	 *          the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param totalItem
	 *          the total number of items to process
	 */
	public void setTotalItem(long totalItem) {
		this.totalItem = totalItem;
	}

}
