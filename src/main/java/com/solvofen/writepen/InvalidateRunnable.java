/*
 * Runnable that redraws the handler's PenWriteView by invalidating it each time it runs.
 */
package com.solvofen.writepen;

public final class InvalidateRunnable implements Runnable {

	public final PenWriteView.TextCommitHandler owner;
	
	public InvalidateRunnable(final PenWriteView.TextCommitHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.penWriteView.invalidate();
	}

}
