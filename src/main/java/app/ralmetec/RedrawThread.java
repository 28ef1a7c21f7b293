/*
 * Daemon thread that starts itself on construction and asks the editor pane to redraw once a
 * second, stopping when interrupted.
 */
package app.ralmetec;

public final class RedrawThread extends Thread {
	public final FormulaEditor context;

	public RedrawThread(final FormulaEditor context) {
		this.setDaemon(true);//标记为后台线程
		this.context = context;
		this.start();//启动线程
	}

	@Override
	public final void run() {
		while(true) {
			context.pane.postInvalidate();//线程间的UI刷新，会重新执行onDraw方法
			try {
				sleep(1000);
			} catch(InterruptedException e) {
				return;
			}
		}
	}
}
