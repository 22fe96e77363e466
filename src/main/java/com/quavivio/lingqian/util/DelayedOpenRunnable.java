/*
 * DelayedOpenRunnable replays the eight stored arguments into panel.open when run. open checks the
 * drawer state only when it runs, so if the drawer was opened again during the delay, this call
 * closes it instead.
 */
package com.quavivio.lingqian.util;

import android.os.IBinder;

/**
 * Carries open's arguments across openDelayed's 500 ms delay.
 */
class DelayedOpenRunnable implements Runnable {
	final CalculatorPanel panel;

	private int bottomFactor;

	private int precision;

	private IBinder[] binders;

	private int mode;

	private boolean presetValue;

	private boolean disableDecimal;

	private String text;

	private String currencyCode;

	public DelayedOpenRunnable(CalculatorPanel panel, String text,
			int bottomFactor, int precision, IBinder[] binders, int mode,
			boolean presetValue, boolean disableDecimal, String currencyCode) {
		this.panel = panel;
		this.text = text;
		this.bottomFactor = bottomFactor;
		this.precision = precision;
		this.binders = binders;
		this.mode = mode;
		this.presetValue = presetValue;
		this.disableDecimal = disableDecimal;
		this.currencyCode = currencyCode;
	}

	@Override
	public void run() {

		panel.open(this.text, this.bottomFactor, this.precision, this.binders,
				this.mode, this.presetValue, this.disableDecimal, this.currencyCode);
	}

}
