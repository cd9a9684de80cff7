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
			try {
				activity.openActivation();
			} catch (Exception e) {
			}

		}
	}
}
