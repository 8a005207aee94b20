/*
 * Builds the fixed media support data as fresh collections on each call: which MIME types each
 * protocol accepts, which player class handles each MIME type, the content type checkers in a
 * fixed order, and the default file extension for each MIME type. The four methods share no state
 * and agree only by using the same MIME type strings. So every type listed for a protocol needs a
 * key in getPlayers, and each of the 31 http and file types plus audio/x-tone-seq has one.
 */
package com.ibm.microedition.media;

import com.ibm.microedition.media.typechecker.DefaultTypeChecker;
import com.ibm.microedition.media.typechecker.MP3ContentTypeChecker;
import com.ibm.microedition.media.typechecker.WavContentTypeChecker;

import java.util.Hashtable;
import java.util.Vector;

public class SupportDatabase implements MediaConstants{

	/**
	 * Public, non-final static flag that starts as false; no method in this class reads or writes
	 * it.
	 */
	public static boolean JSR075Supported = false;
	
/**
 * Maps each protocol name to the array of MIME types it supports.
 */
	public static Hashtable getSupportTable(){
	
	// A new table and new arrays are built on every call, so a caller can change what it gets
	// without affecting later callers. The capacity of 4 leaves room for the three protocol keys
	// put below.
	Hashtable groupTable = new Hashtable( 4);

	// The device protocol offers only tone sequences, which getPlayers routes to MidiTonePlayer.
	String[] deviceMimeTypes = {"audio/x-tone-seq"
	};

	// Holds 31 types, the same entries in the same order as fileMimeTypes. They are kept as two
	// separate arrays, so a type added to one protocol is not added to the other.
	String[] httpMimeTypes = {
		"audio/mpeg",
		"audio/x-mpeg",
		"audio/x-mp3",
		"audio/mp3",
		"audio/mpg",
		"audio/basic",
		"audio/x-au",
		"audio/au",
		"audio/x-basic",
		"audio/midi",
		"audio/mid",
		"audio/x-midi",
		"audio/x-mid",
		"audio/sp-midi",
		"audio/wav",			 
		"audio/x-wav",		 	 
		"audio/amr",			 
		"audio/x-amr",			 
		"audio/rmf",			 
		"audio/x-rmf", 		 	 
		"audio/x-beatnik-rmf",
		"audio/smaf",			 
		"application/vnd.smaf",
		"application/vnd.x-smaf",
		"audio/imelody", 		 
		"audio/x-imelody",
		"audio/xmf",			 
		"audio/xmf0",
		"audio/xmf1",
		"audio/mobile-xmf",
		"audio/3gpp"

	};

	String[] fileMimeTypes = {
		"audio/mpeg",
		"audio/x-mpeg",
		"audio/x-mp3",
		"audio/mp3",
		"audio/mpg",
		"audio/basic",
		"audio/x-au",
		"audio/au",
		"audio/x-basic",
		"audio/midi",
		"audio/mid",
		"audio/x-midi",
		"audio/x-mid",
		"audio/sp-midi",
		"audio/wav",			 
		"audio/x-wav",		 	 
		"audio/amr",			 
		"audio/x-amr",			 
		"audio/rmf",			 
		"audio/x-rmf", 		 	 
		"audio/x-beatnik-rmf",
		"audio/smaf",			 
		"application/vnd.smaf",
		"application/vnd.x-smaf",
		"audio/imelody", 		 
		"audio/x-imelody",
		"audio/xmf",			 
		"audio/xmf0",
		"audio/xmf1",
		"audio/mobile-xmf",
		"audio/3gpp"
	};
					
	groupTable.put("device", deviceMimeTypes);
	groupTable.put("file", fileMimeTypes);
	groupTable.put("http", httpMimeTypes);
	
	return groupTable;
	}

	/**
	 * Maps each MIME type to the fully qualified name of the Player handling it.
	 */
	public static Hashtable getPlayers()
	{
	   // Has 32 keys: the 31 protocol types plus audio/x-tone-seq. Only the five MPEG aliases go
	   // to MP3Player and only the tone sequence goes to MidiTonePlayer; every other type, MIDI
	   // ones included, goes to WAVPlayer. Values are plain strings, so a misspelled class name is
	   // not caught here.
	   Hashtable playerTable = new Hashtable();
	
	   playerTable.put("audio/mpeg" , "com.ibm.microedition.media.reference.MP3Player");
	   playerTable.put("audio/x-mpeg" , "com.ibm.microedition.media.reference.MP3Player");
	   playerTable.put("audio/x-mp3" , "com.ibm.microedition.media.reference.MP3Player");
	   playerTable.put("audio/mp3" , "com.ibm.microedition.media.reference.MP3Player");
	   playerTable.put("audio/mpg" , "com.ibm.microedition.media.reference.MP3Player");
	   playerTable.put("audio/midi" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/mid" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-midi" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-mid" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/sp-midi" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-tone-seq" , "com.ibm.microedition.media.reference.MidiTonePlayer");
	   playerTable.put("audio/x-wav" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/wav" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/basic" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-basic" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/au" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-au" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/amr" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-amr" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/rmf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-rmf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-beatnik-rmf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/smaf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("application/vnd.smaf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("application/vnd.x-smaf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/imelody" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/x-imelody" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/3gpp" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/xmf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/xmf0" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/xmf1" , "com.ibm.microedition.media.reference.WAVPlayer");
	   playerTable.put("audio/mobile-xmf" , "com.ibm.microedition.media.reference.WAVPlayer");
	   
	
	   return playerTable;
	}


	/**
	 * Content type checkers, in order of priority.
	 */
	public static Vector getTypeCheckers()
	{
		// Vector keeps insertion order: index 0 is the WAV checker, index 1 the MP3 checker and
		// index 2 the default checker, which stays last.
		Vector types = new Vector();
		types.addElement(new WavContentTypeChecker());
		types.addElement(new MP3ContentTypeChecker());
		types.addElement(new DefaultTypeChecker());  
		return types;
	}

	/**
	 * Map from MIME type to default file extension.
	 */
	public static Hashtable getMimeTypeToExtMap()
	{
		// Many types share one extension; for example, all five MPEG aliases give .mp3. So the map
		// cannot be inverted to find a single MIME type from an extension.
		Hashtable mimeTypeToExt = new Hashtable();

		mimeTypeToExt.put("audio/mpeg",".mp3");
		mimeTypeToExt.put("audio/mp3",".mp3");
		mimeTypeToExt.put("audio/mpg",".mp3");
		mimeTypeToExt.put("audio/x-mpeg",".mp3");
		mimeTypeToExt.put("audio/x-mp3",".mp3");
	   
		mimeTypeToExt.put("audio/midi",".mid");
		mimeTypeToExt.put("audio/mid",".mid");
		mimeTypeToExt.put("audio/x-midi",".mid");
		mimeTypeToExt.put("audio/x-mid",".mid");
		mimeTypeToExt.put("audio/sp-midi",".mid");
	   
		mimeTypeToExt.put("audio/x-tone-seq",".jts");
	
		mimeTypeToExt.put("audio/wav",".wav");
		mimeTypeToExt.put("audio/x-wav",".wav");
	
		mimeTypeToExt.put("audio/basic",".au");
		mimeTypeToExt.put("audio/x-au",".au");
		mimeTypeToExt.put("audio/au",".au");
		mimeTypeToExt.put("audio/x-basic",".au");
		// audio/x-aiff, like audio/amr-wb and audio/amr-wb+ below, has an extension here but
		// appears in no support list and has no player in getPlayers.
		mimeTypeToExt.put("audio/x-aiff",".aif");
	
		mimeTypeToExt.put("audio/amr",".amr");
		mimeTypeToExt.put("audio/x-amr",".amr");
		mimeTypeToExt.put("audio/amr-wb",".amr");
		mimeTypeToExt.put("audio/amr-wb+",".amr");

		mimeTypeToExt.put("audio/rmf",".rmf");
		mimeTypeToExt.put("audio/x-rmf",".rmf");
		mimeTypeToExt.put("audio/x-beatnik-rmf",".rmf");
		mimeTypeToExt.put("audio/smaf",".mmf");
		mimeTypeToExt.put("application/vnd.smaf",".mmf");
		mimeTypeToExt.put("application/vnd.x-smaf",".mmf");
		mimeTypeToExt.put("audio/imelody",".imy");
		mimeTypeToExt.put("audio/x-imelody",".imy");
		// audio/3gpp gets .3ga, and audio/mobile-xmf gets .mxmf rather than the .xmf used by the
		// other XMF types.
		mimeTypeToExt.put("audio/3gpp",".3ga");
		mimeTypeToExt.put("audio/xmf",".xmf");
		mimeTypeToExt.put("audio/xmf0",".xmf");
		mimeTypeToExt.put("audio/xmf1",".xmf");
		mimeTypeToExt.put("audio/mobile-xmf",".mxmf");

		return mimeTypeToExt;        
	}
}
