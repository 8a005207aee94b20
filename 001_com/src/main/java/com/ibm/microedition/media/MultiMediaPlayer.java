/*
 * Adds time-base and data-source handling to MediaPlayer, with its own state checks for the two
 * time-base calls.
 */
package com.ibm.microedition.media;

import javax.microedition.media.MediaException;
import javax.microedition.media.TimeBase;
import javax.microedition.media.protocol.DataSource;

public abstract class MultiMediaPlayer extends MediaPlayer {

	/**
	 * Starts null; setTimeBase is the only code here that assigns it.
	 */
	protected TimeBase timebase;
	DataSource dataSource;

	/**
	 * Operation codes that continue MediaPlayer's numbering, checked by evaluateJSR135Operation.
	 */
	public static final int OPERATION_GETTIMEBASE = 19;
	public static final int OPERATION_SETTIMEBASE = 20;

	public static final int BUFFERING_STARTED = 10;
	public static final int BUFFERING_STOPPED = 11;
	public static final int RECORD_ERROR = 12;
	public static final int RECORD_STARTED = 13;
	public static final int RECORD_STOPPED = 14;
	public static final int SIZE_CHANGED = 15;
	public static final int STOPPED_AT_TIME = 16;
	private long time = 0;

	public TimeBase getTimeBase() {
		evaluateJSR135Operation(OPERATION_GETTIMEBASE);
		return timebase;
	}

	/**
	 * Only a DefaultTimeBase is accepted: null installs a fresh DefaultTimeBase, and any other
	 * type throws MediaException whose message begins with the master's string form. Allowed only
	 * in REALIZED or PREFETCHED.
	 */
	public void setTimeBase(TimeBase master) throws MediaException {
		evaluateJSR135Operation(OPERATION_SETTIMEBASE);
		if (master != null && !(master instanceof DefaultTimeBase)) {
			throw new MediaException(master
					+ MsgJSR135Common
							.getString("MultiMediaPlayer.UnableToSetPlayerTimebase"));
		} else if (master == null) {
			timebase = new DefaultTimeBase();
		} else {
			timebase = master;
		}
	}

	/**
	 * getTimeBase needs at least REALIZED, while setTimeBase also rejects STARTED; an unknown code
	 * returns false.
	 */
	public boolean evaluateJSR135Operation(int operation) {
		switch (operation) {
		case OPERATION_GETTIMEBASE:
			if (getState() == CLOSED || getState() == UNREALIZED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_SETTIMEBASE:
			if (getState() == CLOSED || getState() == UNREALIZED
					|| getState() == STARTED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		}
		return false;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

}
