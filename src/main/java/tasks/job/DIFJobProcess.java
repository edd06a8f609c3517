package tasks.job;

import java.util.Properties;

/**
 * The work a {@link DIFJob} runs.<br/>
 * Process states: 1 running, 4 finished (0 while not started).
 */
public abstract class DIFJobProcess {

	private volatile DifProcessListener difProcessListener = null;
	private volatile byte processState = 0;
	private Properties properties = null;
	private volatile long totalItens = 0;

	/**
	 * @return the listener the process reports to
	 */
	public DifProcessListener getDifProcessListener() {
		return difProcessListener;
	}

	/**
	 * @return the process state (1 running, 4 finished)
	 */
	public byte getProcessState() {
		return processState;
	}

	/**
	 * @return the properties given to the process
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @return the total number of items to process
	 */
	public long getTotalItens() {
		return totalItens;
	}

	/**
	 * @param difProcessListener
	 *          the listener the process reports to
	 */
	public void setDifProcessListener(DifProcessListener difProcessListener) {
		this.difProcessListener = difProcessListener;
	}

	/**
	 * @param processState
	 *          the process state to set (1 running, 4 finished)
	 */
	public void setProcessState(byte processState) {
		this.processState = processState;
	}

	/**
	 * @param properties
	 *          the properties of the process
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * @param totalItens
	 *          the total number of items to process
	 */
	public void setTotalItens(long totalItens) {
		this.totalItens = totalItens;
	}

	/**
	 * Starts the process.
	 */
	public abstract void startProcess();

	/**
	 * Asks the process to stop.
	 */
	public abstract void stopProcess();

}
