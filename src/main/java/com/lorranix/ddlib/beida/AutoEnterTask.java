package com.lorranix.ddlib.beida;

/**
 * Posted with a 1.5 second delay; does nothing if a touch already entered.
 */
class AutoEnterTask implements Runnable{
	final DdlibMain activity;
	
	AutoEnterTask(DdlibMain mainActivity){
		this.activity = mainActivity;
	}
	public void run() {
		if (activity.autoEnter) {
			// Cleared before entering, so a task posted by a later onStart does nothing.
			activity.autoEnter = false;
			try {
				activity.openActivation();
			} catch (Exception e) {
			}

		}
	}
}
