/*
 * Measures elapsed time with System.nanoTime and supports pausing. Pause freezes the reading at
 * pausedStart, and resume shifts start forward so paused time is excluded. Elapsed time is read
 * live, from the pause point, or from end, depending on the state. start() must come first, since
 * stop() and pause() return -1 otherwise.
 */
package com.ixlavio.funnyvcchnanger.utils;

import java.util.concurrent.TimeUnit;

public class FNVStopWatch {
	private long start = 0, pausedStart = 0, end = 0;
	private boolean running, paused;
	private String errHandle;
	private long errHandleMili;
	public FNVStopWatch() {}
	public boolean isRunning(){ return running; }
	public boolean isPaused(){ return paused; }
	public void start(){
		start = System.nanoTime();
		running = true;
		paused = false;
		pausedStart = -1;
	}
	public long stop(){
		if(!isRunning()) return -1;
		if (isPaused()){
			running = false;
			paused = false;
			// Stopping while paused ends at the pause point, so the paused stretch is not counted.
			end = pausedStart;
			return pausedStart - start;
		} else {
			end = System.nanoTime();
			running = false;
			return end - start;
		}
	}
	public long pause(){
		if(!isRunning()) return -1;
		if (isPaused()){
			return pausedStart - start;
		} else {
			pausedStart = System.nanoTime();
			paused = true;
			return pausedStart - start;
		}
	}

	/**
	 * Example: start at 100, pause at 150 (50 elapsed), resume at 300. Start becomes 250, so at
	 * 310 the elapsed time is 60.
	 */
	public void resume(){
		if (!isPaused() || !isRunning()) return;
		// to get the correct elapsed-time, set the current nanos to the start plus any lapsed time caused while pausing
		start = System.nanoTime() - (pausedStart - start);
		paused = false;
	}
	/**
	 * Before any start, start and end are both 0, so this returns 0.
	 */
	public long elapsed(){
		long inter;
		if (isRunning()){
			if (isPaused()){
				inter = pausedStart;
			} else {
				inter = System.nanoTime();
			}
		} else {
			inter = end;
		}
		return inter - start;
	}
	public String toString(){
		long i = elapsed();
		try {
			long minutes = TimeUnit.NANOSECONDS.toMinutes(i);
			long seconds = TimeUnit.NANOSECONDS.toSeconds(i - 60*minutes*1000000000L);
			// This holds leftover nanoseconds, shown as hundredths, so 65.05 s shows as 01:05:05.
			long milis = i - 60*minutes*1000000000L - seconds*1000000000L;
			String result = String.format("%02d:%02d:%02d", minutes, seconds, milis / 10000000L);
			// Caps the text at eight characters, the width of mm:ss:hh.
			result = result.substring(0, 8);
			errHandle = result;
			return result;
		} catch (Exception e){
			// Returns the last successfully formatted string, or null if none was ever formatted.
			return errHandle;
		}
	}
	/**
	 * Returns milliseconds. The last value is kept for the fallback path.
	 */
	public long secTime(){
		long i = elapsed();
		try {
			long milis = TimeUnit.NANOSECONDS.toMillis(i);
			errHandleMili = milis;
			return milis;
		} catch (Exception e){
			return errHandleMili;
		}
	}
}
