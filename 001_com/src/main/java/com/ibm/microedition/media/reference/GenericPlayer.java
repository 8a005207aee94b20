package com.ibm.microedition.media.reference;

import com.ibm.microedition.media.DefaultTimeBase;
import com.ibm.microedition.media.MediaEventManager;
import com.ibm.microedition.media.MsgJSR135Reference;
import com.ibm.microedition.media.MultiMediaPlayer;
import com.ibm.microedition.media.SupportDatabase;
import com.ibm.microedition.media.control.StopTimeControlImpl;
import com.ibm.microedition.media.control.VolumeControlImpl;
import com.ibm.microedition.media.protocol.FileDataSource;
import com.ibm.microedition.media.protocol.HTTPDataSource;
import com.ibm.microedition.media.protocol.InputStreamDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

/**
 * Player base class backed by the native media player library.
 */
public abstract class GenericPlayer extends MultiMediaPlayer {

	/**
	 * 0 means there is no native player: realize sets the handle and closeImpl resets it to 0. The
	 * player thread's loop and the deallocate and close methods do nothing while it is 0.
	 */
	protected volatile int handle = 0; // native player handle
	/**
	 * Subclass realizeImpl sets this to the instance. startImpl and stopImpl dereference it, so
	 * the player must be realized first.
	 */
	protected GenericPlayer player;
	private String playerLocator = null;
	/**
	 * True while no player thread is running. startImpl creates a new thread only when this is
	 * true.
	 */
	private volatile boolean initialStart = true;
	/**
	 * Set after an end-of-media reallocation to force the next pass to call nStart. It is cleared
	 * after one inner-loop pass.
	 */
	private boolean reallocateState = false;
	protected final int TYPE_MP3 = 1;
	protected final int TYPE_MPEG = 2;
	protected final int TYPE_WAV = 3;
	protected final int TYPE_TONE = 4;
	private String tmpLocator= null;

	/**
	 * This is the last requested command. The player thread polls it about every 850 ms.
	 */
	private volatile int cmd;
	private final int 	CMD_STOP       = 100;
	private final int 	CMD_START      = 200;	
	private final int 	CMD_CLOSE      = 300;
	private final int 	CMD_DEALLOCATE = 400;
    

	/**
	 * This lock is static, so it is shared by every GenericPlayer. A releaseLock from any player's
	 * thread wakes waiters of all players.
	 */
	private static Object synchObject;

	/*
	 * native library
	 */
	static {
		try {
			// Every native method below depends on this library being loaded.
			System.loadLibrary("mediaplayer");
			Debug.println("Inside GenericPlayer: mediaplayer.dll System.loaded");
			
		}
		catch(Exception ioex) {
			Debug.println("Inside GenericPlayer: System loading mediaplayer.dll failed: "+ioex);
			ioex.printStackTrace();
		}

		synchObject = new Object();
	}

	private VolumeControl volumeControl;
	private StopTimeControlImpl stopControl;
	private String contType;

	/**
	 * Constructor.
	 */
	public GenericPlayer() {
		this.timebase = new DefaultTimeBase();
		this.volumeControl = new VolumeControlImpl(this);
		this.stopControl = new StopTimeControlImpl(this);
		MediaEventManager.registerPlayer(this);
	}

	/**
	 * @throws MediaException
	 *             propagates from subclasses.
	 * @see MultiMediaPlayer#realizeImpl()
	 */
	protected abstract void realizeImpl() throws MediaException;

	protected void close(boolean deallocate) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.media.Controllable#getControl(java.lang.String)
	 */
	public Control getControl(String controlType) {
		// verify the operation can be performed
		evaluateOperation(OPERATION_GETCONTROL);

		if (controlType == null) {
			throw new IllegalArgumentException
                (MsgJSR135Reference.getString("GenericPlayer.NullType"));
		}

		// Both the short and the fully qualified names are accepted. Any other type returns null.
		if (controlType.equals("VolumeControl") || controlType.equals("javax.microedition.media.control.VolumeControl")) {
			return volumeControl;
		}
		if (controlType.equals("StopTimeControl") || controlType.equals("javax.microedition.media.control.StopTimeControl")) {
			return stopControl;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.media.Controllable#getControls()
	 */
	public Control[] getControls() {
		// verify the operation can be performed
		evaluateOperation(OPERATION_GETCONTROLS);

		// Both controls are always returned, volume first.
		return new Control[] { volumeControl, stopControl };
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.media.Player#getContentType()
	 */
	public String getContentType() {
		// verify the operation can be performed
		evaluateOperation(OPERATION_GETCONTENTTYPE);

		return contType;
	}

	/**
	 * @param ctype
	 *           must be set by children players.
	 */
	public void setCType(String ctype) {
		this.contType = ctype;
	}

	/**
	 * The native player takes a file path. File sources pass their path directly, and every other
	 * source is first copied to a temporary file. With no data source, nothing is prefetched.
	 */
	protected void prefetchImpl() throws MediaException {
		Debug.println("GenericPlayer.prefetchImpl calling getDataSource");
		DataSource ds = getDataSource();
		Debug.println("GenericPlayer.prefetchImpl after getDataSource: "+ ds);
		if(ds==null) {
			Debug.println("GenericPlayer.prefetchImpl NULL dataSource.");
			return;
		}

		if(ds instanceof FileDataSource) {
			playerLocator = ((FileDataSource) ds).getFullFileName();
			Debug.println("GenericPlayer.prefetchImpl 1: " + playerLocator);
			prefetch(playerLocator);
			
		} else if(ds instanceof HTTPDataSource) {
			Debug.println("GenericPlayer.prefetchImpl HTTPDataSource");
			// If the copy fails, saveStreamToTempFile throws and nothing is prefetched.
			playerLocator = saveStreamToTempFile(ds);
			Debug.println("GenericPlayer.prefetchImpl HTTPDataSource saved audio file: "+ playerLocator);
			prefetch(playerLocator);
			Debug.println("GenericPlayer.prefetchImpl HTTPDataSource after prefetch");
		} 
		else if(ds instanceof InputStreamDataSource) {
			// the native player is given a file name, so the stream is copied to a temp file
			Debug.println("GenericPlayer.prefetchImpl 6 DataSource type:" + ds + " | " + ds.getClass());

			playerLocator = saveStreamToTempFile(ds);
			Debug.println("GenericPlayer.prefetchImpl 7 saved audio file: "+ playerLocator);

			prefetch(playerLocator);
		} 
		else {
			// custom DataSource: copy its stream to a temp file as well
			Debug.println("GenericPlayer.prefetchImpl 8 custom DataSource type:" + ds + " | " + ds.getClass());

			playerLocator = saveStreamToTempFile(ds);
			Debug.println("GenericPlayer.prefetchImpl 8 saved custom DataSource audio file: "+ playerLocator);

			prefetch(playerLocator);			
		}		
	}

	/*
	 * Copies the data source content into a temporary file and returns its path,
	 * or throws MediaException if that failed.
	 */
	private String saveStreamToTempFile(DataSource ds) throws MediaException {
		String tmpFile=null;

		// The copy goes to this folder, or to the system's temporary folder where this one cannot
		// be made; java.io.tmpdir itself is left as it is.
		String tmpDirName = "c:\\tmpdir";
		Debug.println("GenericPlayer.saveStreamToTempFile 1:" + tmpDirName);

		try {			
			File tmpDir = new File(tmpDirName);
			// The mkdir result is ignored, so an existing directory is fine.
			tmpDir.mkdir();

			ds.connect();

			SourceStream[] ss = ds.getStreams();
			Debug.println("GenericPlayer.saveStreamToTempFile 2:" + ss);

			String contType = ds.getContentType();
			Debug.println("GenericPlayer.saveStreamToTempFile contentType:" + contType);			

			Debug.println("GenericPlayer.saveStreamToTempFile 3:" + ss[0].getContentLength());

			Hashtable map = SupportDatabase.getMimeTypeToExtMap();
			// The MIME type picks the file suffix. An unmapped or null type gives a null ext, and
			// createTempFile then uses ".tmp".
			String ext = (String)map.get(contType);
			Debug.println("GenericPlayer.saveStreamToTempFile file extension:" + ext);

			File tempFl = File.createTempFile("tmpAudio",ext, tmpDir.isDirectory() ? tmpDir : null);
			tempFl.deleteOnExit();
			tmpFile	= tempFl.getAbsolutePath();  
			Debug.println("GenericPlayer.saveStreamToTempFile temp file name:" + tmpFile);			


			FileOutputStream fstrm = new FileOutputStream (tempFl);
			byte[] bytes = new byte[1024];
			try {
				// Each read fills up to 1024 bytes and returns -1 only when the stream ends with
				// nothing read, so every chunk gets written. Example: 2500 bytes read as 1024, 1024,
				// 452, then -1.
				int rd = ss[0].read(bytes,0,1024);
				Debug.println("GenericPlayer.saveStreamToTempFile: first read: "+rd + "|"+bytes);
				while (rd >=0) {

					fstrm.write(bytes,0,rd);
				
					rd = ss[0].read(bytes,0,1024);
				}
			} finally {
				fstrm.close ();
			}

			Debug.println("GenericPlayer.saveStreamToTempFile file length:" + tempFl.length());	

			ds.disconnect();
			
			bytes=null;
			// The last temp path is remembered so finalize can delete it. deleteOnExit also
			// removes it when the JVM exits.
			tmpLocator=tmpFile;
		}
		catch(Exception e) {
			Debug.println("GenericPlayer.saveStreamToTempFile exception caught:"+e);
			// The source is disconnected on failure as well, and the failure is reported.
			ds.disconnect();
			throw new MediaException(e.getMessage());
		}
		return tmpFile;
	}

	protected void finalize() throws Throwable {
		
		// Only the most recently created temp file is deleted.
		if (tmpLocator != null) {
			try {
			File f = new File(tmpLocator);
			boolean rs = f.delete();
			Debug.println("GenericPlayer.finalize. Delete: "+tmpLocator+".  Return: "+rs);
			} catch (Exception ex ) {
				Debug.println("GenericPlayer.finalize. Error in deleting: "+tmpLocator);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.microedition.media.MultiMediaPlayer#startImpl()
	 */
	protected void startImpl() throws MediaException {
		// cmd is set before the thread starts so its first pass sees START. A thread that is
		// already running picks up the new value on its next poll.
		cmd = this.CMD_START;
		Debug.println(this + ":In GenericaPlayer startImpl: "+initialStart);				
		if(initialStart) {
			Debug.println("In GenericaPlayer startImpl run Thread");
			Thread playerThread = new Thread(new Runnable() {
				public void run() {
					repeatePlay();				
				}
			});
			playerThread.start();			
			// There is no handshake with the thread, only a fixed 500 ms wait for it to begin.
			pause(500); // give the player thread time to start
		}

		Debug.println(this + ":In GenericaPlayer startImpl after run Thread.  Post STARTED event");
		MediaEventManager.postEventLong(this, "started", player.getMediaTime());
		
	}

	/**
	 * Player thread: executes the pending command and repeats playback
	 * according to the loop count.
	 */
	private void repeatePlay() {
		// The loop count is read once per thread. -1 means repeat indefinitely.
		int count = getLoopCount();
		do {
			Debug.println(this + ":In genericPlayer repeatePlay loopCount:cmd is "+ count + "|"+cmd);
			// The loop polls until the media ends, close or deallocate is requested, or the handle
			// is 0.
			while ( handle != 0  && !nIsStreamEOF(handle) && cmd != this.CMD_CLOSE &&  cmd != this.CMD_DEALLOCATE) {

				if (cmd == this.CMD_STOP) {
					Debug.println(this + ":In genericPlayer repeatePlay Try STOP: "+cmd);										
					nStop(handle);
					initialStart = true;
					// This wakes the thread blocked in stopImpl.
					releaseLock();	
					// A stopped player's thread ends here; the next start creates a fresh one.
					return;
				}
				else if(cmd == this.CMD_START){					
					// nStart is skipped when already STARTED, unless a reallocation just happened.
					if (getState() != Player.STARTED || reallocateState) {
						Debug.println(this + ":In genericPlayer repeatePlay Cmd is: "+cmd);
						nStart(handle);
						MediaEventManager.postEventLong(this, "started", player.getMediaTime());
						setState(Player.STARTED);
						initialStart = false; // start of loop. Set to false for the length of the loop
					} 
				}
				pause(850);
				reallocateState = false;
			}

			Debug.println(this + ":In genericPlayer repeatePlay OUT OF INNER Cmd is: "+cmd);
			// clean up after end of media or close
			if(handle != 0 && nIsStreamEOF(handle)) {
				if(getState() == Player.STARTED ) {
					setState(Player.PREFETCHED);
					Debug.println("Dude setting state to PREFETCHED");
				}
				MediaEventManager.postEventLong(this, "endOfMedia", getTimeOrDuration(2));
				Thread.yield();

				Debug.println("In genericPlayer repeatePlay Reallocate loopCount: "+count);
				// The flag is set before reallocating so the next pass restarts playback.
				reallocateState = true;
				nReallocate(playerLocator, handle);
			}


			// With -1 the count stays at 1, so only close or deallocate ends the outer loop.
			// Example: a loop count of 3 gives passes with count 3, 2 and 1, then stops at 0.
			if(getLoopCount() == -1) count = 1;
			else {
				count --;
				Debug.println("In genericPlayer repeatePlay reduced loopCount: "+count);

			}
			// This wakes any thread blocked in stopImpl, deallocateImpl or closeImpl after each
			// pass.
			releaseLock();			

		} while ( count > 0 && cmd != this.CMD_CLOSE &&  cmd != this.CMD_DEALLOCATE);
		// These are reset when the thread exits, so the next start creates a fresh thread.
		initialStart = true;
		reallocateState = false;
		releaseLock();
		Debug.println(this + ":In genericPlayer repeatePlay OUT OF OUTER change reallocateState to false: "+count);
	}

	/**
	 * @param locator
	 */
	private void prefetch(String locator) {
		nPrefetch(locator,handle);	
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.microedition.media.MultiMediaPlayer#stopImpl()
	 */
	protected void stopImpl() throws MediaException {
		cmd = this.CMD_STOP;
		// This blocks without a timeout until this player's thread has ended.
		waitForPlayerThread();

		MediaEventManager.postEventLong(this, "stopped", player.getMediaTime());
	}

	protected void deallocateImpl() {

		if(handle==0) return;

		cmd = this.CMD_DEALLOCATE;
		// This waits for the player thread's releaseLock before the native player is freed.
		if(getState()== Player.PREFETCHED && !initialStart) {
			waitForPlayerThread();
		}	
		nDeallocate(handle);
		initialStart = true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.microedition.media.MultiMediaPlayer#closeImpl()
	 */
	protected void closeImpl() {

		if(handle==0) return;

		cmd = this.CMD_CLOSE;
		Debug.println("GenericPlayer.closeImpl called. state: " + getState());
		// Started players, and prefetched ones whose thread is still active, wait for releaseLock
		// before nClose.
		if( (getState() == Player.STARTED) || 
				( (getState() == Player.PREFETCHED) && !initialStart) ) {
			Debug.println("GenericPlayer.closeImpl calling synchObject");
			waitForPlayerThread();
			Debug.println("GenericPlayer.closeImpl calling nClose inside");			
		} 


		Debug.println("GenericPlayer.closeImpl calling nClose ");	
		nClose(handle);
		// Zeroing the handle makes later close or deallocate calls return early and ends the
		// player thread's loop.
		handle = 0;

	}

	/**
	 * @see javax.microedition.media.Player#getDuration()
	 */
	public long getDuration() {
		evaluateOperation(OPERATION_GETDURATION);
		return getTimeOrDuration(0);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.microedition.media.Player#getMediaTime()
	 */
	public long getMediaTime() {
		evaluateOperation(OPERATION_GETMEDIATIME);
		return getTimeOrDuration(1);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.microedition.media.MultiMediaPlayer#setMediaTime(long)
	 */
	public long setMediaTime(long position) throws MediaException {
		evaluateOperation(OPERATION_SETMEDIATIME);

		// Seeking is refused for HTTP sources.
		if(getDataSource() instanceof HTTPDataSource) {	
			throw new MediaException(
                    MsgJSR135Reference.getString("GenericPlayer.HTTPSeekUnsupported"));
		}

		if (getState() != Player.PREFETCHED   && getState() != Player.STARTED ) {
			throw new MediaException(MsgJSR135Reference.getString("GenericPlayer.InvalidSeekState"));
		}
		Debug.println("In "+"setMediaTime 1: "+position);
		// The position is clamped to the duration range. Example: with duration 5000, 7000 becomes
		// 5000 and -10 becomes 0. When the duration is -1, there is no upper clamp. The clamped
		// request is returned, not newPos.
		long duration = getDuration();
		if (position < 0) {
			position = 0;
		} else if ((position > duration) && (duration != -1)) {
			position = duration;
		}
		Debug.println("In "+"setMediaTime 2: "+position);
		long newPos = nSetPosition(position, handle);
		Debug.println("In "+"setMediaTime 4: "+newPos);
		if (newPos == -1) {
			throw new MediaException(MsgJSR135Reference.getString("GenericPlayer.UnableToSetMediaTime"));
		}

		return position;
	}

	public int setVolumeLevelImpl(int volumeLevel) {
		// A REALIZED player is prefetched first. If prefetch fails, 0 is returned without setting
		// the volume.
		if(getState()==Player.REALIZED){
			try{
				prefetch();
			}
			catch(MediaException me){
				me.printStackTrace();
				return 0;
			}
		}
		nSetVolumeLevel(volumeLevel, handle);
		MediaEventManager.postEventVolumeControl(this,"volumeChanged", volumeControl);
		return getVolumeLevelImpl();
	}

	public int getVolumeLevelImpl() {
		// Returns -1 when there is no native player.
		if(handle!=0){
			return nGetVolumeLevel(handle);
		}
		else{
			return -1;
		}
	}

	/**
	 * Get the duration, media time, etc, as
	 * appropriate.
	 * <p>
	 * If the player is neither prefetched nor
	 * started, -1 is returned. Otherwise, the
	 * appropriate value is retrieved from native
	 * code.
	 * 
	 * @param mediaTime  0=duration, 1=media time.
	 * @return -1 if unknown, >=0 otherwise.
	 */
	private long getTimeOrDuration(int mediaTime) {
		long time = -1;
		// Native code is queried only when PREFETCHED or STARTED. Any negative native result
		// becomes TIME_UNKNOWN.
		if ((getState() == Player.PREFETCHED) || (getState() == Player.STARTED)) {
			time = nGetDuration(mediaTime, handle);
			// Make sure negative values are stored as -1.
			if (time < 0) {
				time = Player.TIME_UNKNOWN;
			}
		}
		return time;
	}

	private void pause(long ms) {		
		try {			
			// An interrupt cuts the sleep short and is only printed.
			Thread.sleep(ms);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Waits until this player's thread has ended: a wake-up for another player, or an interrupt,
	 * waits again.
	 */
	private void waitForPlayerThread() {
		synchronized (synchObject) {
			while (!initialStart) {
				try {
					synchObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Wake up all threads waiting on the lock.
	 */
	private void releaseLock() {		

		synchronized (synchObject) {
			synchObject.notifyAll(); 
		}
	}

	/*
	 * native methods
	 */
	
	private native void nSetVolumeLevel(int volumeLevel, int handle);
	private native int nGetVolumeLevel(int handle);

	protected native int nRealize(int type);
	private native void nStart(int handle);
	private native void nStop(int handle);
	private native void nPrefetch(String locator, int handle);
	private native void nClose(int handle);
	private native void nDeallocate(int handle);
	private native long nGetDuration(int mediaTime, int handle);
	private native long nSetPosition(long position, int handle);
	private native boolean nIsStreamEOF(int handle);
	public native void nReallocate(String locator, int handle);

	public native void nPlayTone(int midiPitch, int duration, int volumeLevel, int typeControl);

}
