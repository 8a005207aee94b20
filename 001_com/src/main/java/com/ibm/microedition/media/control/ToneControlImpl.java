package com.ibm.microedition.media.control;

import com.ibm.microedition.media.MIDICompiler;
import com.ibm.microedition.media.MsgJSR135Reference;
import com.ibm.microedition.media.MultiMediaPlayer;
import com.ibm.microedition.media.protocol.FileDataSource;
import com.ibm.microedition.media.reference.Debug;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.ToneControl</code>
 * 
 */

public class ToneControlImpl  implements ToneControl{

	private byte[] sequence;
	MultiMediaPlayer player;
	
	//For saving midi to temporary file
	private String tmpLocator = null;
	
	public ToneControlImpl(MultiMediaPlayer player){
		this.player = player;

	}
	
	public void setSequence(byte[] sequence){

		// A null or empty sequence is rejected before the player state is checked.
		if(sequence == null || sequence.length==0)
			throw new IllegalArgumentException("Sequence is null!");

		// The sequence can only be changed before prefetch; a PREFETCHED or STARTED player causes
		// an exception.
		if (player.getState() == Player.PREFETCHED || player.getState() == Player.STARTED)
			throw new IllegalStateException(MsgJSR135Reference.getString("ToneControlImpl.IllegalState"));

		MIDICompiler midiCompiler = new MIDICompiler(sequence);
		
		midiCompiler.parseSequence(0, sequence.length);
				
		// Set the Player sequence by its own.
		this.sequence = sequence;
		
		// Wrapped so that setSequence does not throw a MediaException.
		try {
			
			//Purge previous tmp file, if it existed
			if (this.tmpLocator != null) purgeTmpFile();
			
			// The old temp file is deleted before the new MIDI data is written. A MediaException
			// from getMIDIData becomes an IllegalArgumentException.
			saveMidiToFile(midiCompiler.getMIDIData());	
		} catch(MediaException me) {
			  throw new IllegalArgumentException(me.getMessage());
		}
		
	}
	
	private void saveMidiToFile(int[] midi){
		FileOutputStream fstrm;
		
		String tmpFile = null;
		// The file goes to this folder, or to the system's temporary folder where this one cannot
		// be made; java.io.tmpdir itself is left as it is.
		String tmpDirName = "c:\\tmpdir";
		Debug.println("ToneControlImpl.saveMidiToFile 1:" + tmpDirName);

		try { 
			File tmpDir = new File(tmpDirName);
			//If it doesn't exist, create it
			tmpDir.mkdir();
			File tempFl = File.createTempFile("tmpAudio", ".mid", tmpDir.isDirectory() ? tmpDir : null);
			
			tempFl.deleteOnExit();
			tmpFile = tempFl.getAbsolutePath();
			Debug.println("ToneControlImpl.saveMidiToFile temp file name:" + tmpFile);
			
			fstrm = new FileOutputStream(tempFl);
			try {
			 for(int i=0;i<midi.length;i++){
				// write(int) keeps only the low 8 bits, so each element must hold one byte value
				// from 0 to 255.
				fstrm.write(midi[i]);
			 }
			 
			 // The path is recorded before close and setDataSource, so purgeTmpFile can still find
			 // the file if either of those fails.
			 this.tmpLocator = tmpFile;
			} finally {
			 fstrm.close();
			}
			 
			 player.setDataSource(new FileDataSource("file:///" + tmpFile));
		}
		catch(Exception e){
			// Failures are only logged, so setSequence returns normally even if no file or data
			// source was set.
			Debug.println("ToneControlImpl.saveMidiToFile exception caught:" + e);
		}
	}
	
	private void purgeTmpFile() {
		
		if (tmpLocator != null) {
			try {
				
				File f = new File(tmpLocator);
				boolean rs = f.delete();
				Debug.println("ToneControlImpl.finalize. Delete: " + this.tmpLocator + ".  Return: " + rs );
			} catch (Exception ex) {
				
				Debug.println("ToneControlImpl.finalize. Error in deleting: " + this.tmpLocator);
			}
		}
	}
	
	//Deletes the temporary file when the object is garbage collected
	protected void finalize() throws Throwable {
		purgeTmpFile();
	}
	
	public byte[] getSequence(){
		// This returns the stored array itself, so changes a caller makes to it change the
		// control's sequence.
		return sequence;

	}
	public int[] getMIDISequence() throws MediaException{
		// The MIDI data is recompiled on every call. Before any setSequence, sequence is null and
		// sequence.length throws NullPointerException.
		MIDICompiler midiCompiler = new MIDICompiler(sequence);
		midiCompiler.parseSequence(0, sequence.length);
		return midiCompiler.getMIDIData();

	}
}
