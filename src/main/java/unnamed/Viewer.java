/*
 * Declares the lifecycle of a viewer: attaching a DesignSize, then beginning, stopping, aborting,
 * resetting and finishing.
 */
package unnamed;

public interface Viewer {
	public void attach(DesignSize size);
	public void reset();
	public void abort();
	public boolean isRunning();
	public void begin();
	public void stop();
	public void finish();
}
