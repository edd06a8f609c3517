package tasks.job;

/**
 * A job process that runs on its own thread: the subclass writes {@link #run()}, which sets the process state and
 * tells the listener when it has finished.
 */
public abstract class DIFJobProcessThread extends DIFJobProcess implements Runnable {

	private int execBeforeSleep = -1;
	private long sleepTime = -1l;
	private volatile boolean stopped = false;
	private volatile Thread thread = null;

	/**
	 * @return the number of items to process before each pause
	 */
	protected int getExecBeforeSleep() {
		return execBeforeSleep;
	}

	/**
	 * @return the pause, in milliseconds
	 */
	protected long getSleepTime() {
		return sleepTime;
	}

	/**
	 * @return true if the process was asked to stop
	 */
	protected boolean isStopped() {
		return stopped;
	}

	/**
	 * The work of the process.
	 */
	public abstract void run();

	/**
	 * Keeps the pause the subclass may make while processing.
	 * 
	 * @param sleepTime
	 *          the pause, in milliseconds
	 * @param execBeforeSleep
	 *          the number of items to process before each pause
	 */
	public void setDelayTime(long sleepTime, int execBeforeSleep) {
		this.sleepTime = sleepTime;
		this.execBeforeSleep = execBeforeSleep;
	}

	/**
	 * Runs the process on a new thread.
	 */
	@Override
	public synchronized void startProcess() {

		if (thread != null && thread.isAlive()) {
			throw new IllegalStateException("The process is already running");
		}

		stopped = false;
		setProcessState((byte) 1);

		thread = new Thread(this, "DIFJob-" + getClass().getSimpleName());
		thread.start();
	}

	/**
	 * Asks the process to stop: {@link #isStopped()} becomes true and, when asked from another thread, the process
	 * thread is interrupted.
	 */
	@Override
	public void stopProcess() {
		stopped = true;

		Thread processThread = thread;

		if (processThread != null && processThread != Thread.currentThread()) {
			processThread.interrupt();
		}
	}

}
