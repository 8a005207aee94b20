package com.ibm.microedition.media;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;

/**
 * This class represents a MIDI compiler which accepts data in 
 * tone sequence format and produces data in Standard MIDI format.
 */
public class MIDICompiler {

  private byte[] sequence;
  byte tempo = 30;
  byte resolution = 0x40;
  byte volume = 127;
  
  int dataSize = 0;  
  Hashtable blockDef;
  Vector notes;
  boolean resolutionSet = false;
  boolean tempoSet = false;

  /**
   * Creates a new <code>MIDICompiler</code> object with the specified byte buffer.
   */
  public MIDICompiler(byte[] sequence) {  
    this.sequence = sequence;
    blockDef = new Hashtable(1);
    notes = new Vector();    
  }

  /**
   * Parses the byte buffer which was passed to this MIDICompiler. 
   * This method process the byte buffer by converting midi notes into
   * ticks format.
   */
  public void parseSequence(int currentPosition, int sequenceEnd) throws IllegalArgumentException {    

    // Only the top-level call starts at 0 and checks the 0xFE 0x01 header; recursive block replays
    // start mid-buffer and skip it.
    if (currentPosition == 0) {
      if (sequence == null) {
       throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// missing header bytes 0xfe01
      }
      if (sequence[currentPosition++] != (byte)0xfe) {
       throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// missing header bytes 0xfe01
      }
      if (sequence[currentPosition++] != (byte)0x01) {
       throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// missing header bytes 0xfe01
      }
    }
      
    while (currentPosition < sequenceEnd) {
      switch(sequence[currentPosition]) {
        case ToneControl.RESOLUTION :
          if (resolutionSet == true) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));//resolution already set
          }
          // Position rules: tempo may only sit at offset 2, just after the header; resolution sits
          // at offset 2, or at 4 when a tempo came first.
          if(tempoSet == true) {
            if (currentPosition != 4) {
          throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// resolution should be the second command from the beginning
            }
          } else {
            if (currentPosition != 2) {
          throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// resolution should be the first command from the beginning
            }
          }
          currentPosition++;
          resolution = sequence[currentPosition++];
          if (resolution > 0x7F) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));//Invalid argument provided
          }
          if (resolution < 1) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));//Invalid argument provided
          }
          resolutionSet = true;
          break;
        case ToneControl.TEMPO :
          if (currentPosition != 2) {
           throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// tempo should be the first command from the beginning
          }
          currentPosition++;
          tempo = sequence[currentPosition++];
          if (tempo > 0x7F) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));//Invalid argument provided
          }
          if (tempo < 5) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));//Invalid argument provided
          }
          tempoSet = true;
          break;          
        case -5 : // block start
          // Defining a block records no notes. The body is skipped here and only emitted when a
          // later play-block command names it.
          currentPosition++;
          if (currentPosition > sequence.length) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));//Invalid argument provided
          }
          byte block_name = sequence[currentPosition++];

          if (block_name < 0) {
              throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// block name is not valid
          }
          if (block_name > 0x7f) {
              throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// block name is not valid
          }          
          int block_start = currentPosition;
          Integer[] block_border;

          do {
            if (sequence[currentPosition] == -6) { // block end
              block_border = new Integer[2];
              block_border[0] = new Integer(block_start);
              // The stored range runs from the first byte after the block name to the byte just
              // before the block-end marker.
              block_border[1] = new Integer(currentPosition-1);
              currentPosition++;
              // The byte after the block-end marker must repeat the block name given at block
              // start.
              if (sequence[currentPosition] != block_name) {
             throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg2"));//Mismatched block_name for Block End event
              }
              blockDef.put(new Byte(block_name), block_border);
              break;
            }
          } while (++currentPosition < sequence.length);
            if (currentPosition >= sequence.length) {
         throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// couldn't find end of block
            }
          currentPosition++;
          break;
        case -7 : // play block
         currentPosition++;
         byte blockNumber = sequence[currentPosition++];                    
         Integer[] blockBorder = (Integer[])blockDef.get(new Byte(blockNumber));

         if (blockBorder == null)
           throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg3"));//Invalid argument provided
         int blockStart = blockBorder[0].intValue();
         int blockEnd = blockBorder[1].intValue();         
         // Plays the block by reparsing its byte range, so notes are recorded again each time it
         // is played.
         parseSequence(blockStart, blockEnd);
         break;
        case ToneControl.SET_VOLUME :
          currentPosition++;
          volume = sequence[currentPosition++];
          // Volume is limited to 0..100 and is used directly as the note-on and note-off velocity.
          if (volume > 100 ||  volume < 0)
          {
          throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg3"));//Invalid argument provided
          }
          break;
        case -9 : // repeat
          currentPosition++;
          byte multiplyer = sequence[currentPosition++];
          if ((multiplyer < 2) || (multiplyer > 127))
          {
          throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg3"));//Invalid argument provided
          }
          // The note and duration pair after the multiplier is recorded multiplyer times (2..127),
          // then skipped once.
          while(multiplyer-- > 0)
            recordNote(sequence[currentPosition], sequence[currentPosition + 1]);          
          currentPosition+=2;          
          break;
        default :
          // Any other byte is a note value followed by one duration byte.
          recordNote(sequence[currentPosition], sequence[currentPosition + 1]);
          currentPosition+=2;
          break;
      }              
    }
  }    

  /**
   * Converts the parsed byte array into Standard MIDI file format data and returns
   * it as an array of <code>int</code>.
   * @return the converted data in Standard MIDI format
   * @throws MediaException if any exception thrown while creating the data
   */
  public int[] getMIDIData() throws MediaException {    
    /* 29 header bytes + 4 bytes for end of track
     */
    int[] MIDIData = new int[dataSize + 33];

    // 29 header bytes: 14 for MThd, 8 for MTrk plus length, and 7 for the tempo meta event.
    int lastIndex = setHeader(MIDIData);

    int totalNotes = notes.size();
    for (int i = 0; i < totalNotes; i++) {
      int[] notesArray = (int[])notes.elementAt(i);
      System.arraycopy(notesArray, 0, MIDIData, lastIndex, notesArray.length);
      lastIndex += notesArray.length;
    }

    /* End Of Track and EOF */ 
    MIDIData[lastIndex++] = 0x00;
    MIDIData[lastIndex++] = 0xFF;
    MIDIData[lastIndex++] = 0x2F;
    MIDIData[lastIndex] = 0x00;

    return MIDIData;
  }

  /**
   * Stores the given note temporarily (which will be used to construct data in Standard MIDI format)
   * @param note
   * @param duration
   */
  private void recordNote(byte note, byte duration) {
    // Each note gives delta 0, note-on (0x90), note, velocity, then the duration as the delta time
    // before note-off (0x80), note, velocity. That is 7 bytes plus the variable-length duration.
    int tVolume = volume;
    int index = 0;
    int[] durationInVarLen = writeVarLen(duration);
    int[] noteArray = new int[7 + durationInVarLen.length];
    
    
    noteArray[index++] = 0x00;
    noteArray[index++] = 0x90;
    if (note > 127 || note < -1) {
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// INVALID_TONE
    }                    
    if (duration < 1 || duration > 127)
        throw new IllegalArgumentException(MsgJSR135Common.getString("MIDICompiler.msg1"));// INVALID_DURATION
    
    // -1 is a rest: middle note 60 is sounded at velocity 0, so the time passes silently.
    if (note == -1) {
      note = 60;
      tVolume = 0;
    }
    noteArray[index++] = note;
    noteArray[index++] = tVolume; 
    
    for(int i = 0; i < durationInVarLen.length; i++)
      noteArray[index++] = durationInVarLen[i];
    
    noteArray[index++] = 0x80;
    noteArray[index++] = note;
    noteArray[index++] = tVolume; 
    
    notes.addElement(noteArray);
    dataSize += noteArray.length;
  }

  /**
   * Constructs and sets the header part of the standard MIDI file format. 
   * @param MIDIData
   */
  private int setHeader(int[] MIDIData) {
    int pos = 0;
    /* MThd */
    MIDIData[pos++] = 0x4D;
    MIDIData[pos++] = 0x54;
    MIDIData[pos++] = 0x68;
    MIDIData[pos++] = 0x64;
    /* 6 = size of data */
    MIDIData[pos++] = 0x00;
    MIDIData[pos++] = 0x00;
    MIDIData[pos++] = 0x00;
    MIDIData[pos++] = 0x06; 
    /* Format */
    MIDIData[pos++] = 0x00;
    MIDIData[pos++] = 0x00;
    /* Tracks */
    MIDIData[pos++] = 0x00;
    MIDIData[pos++] = 0x01;
    
    int indexStart = pos;

    int[] PPQN = getValueInXBytes(resolution, 2);
    for(; pos < 14; pos++) 
      MIDIData[pos] = PPQN[pos - indexStart];
    
    /* MTrk */
    MIDIData[pos++] = 0x4D;
    MIDIData[pos++] = 0x54;
    MIDIData[pos++] = 0x72;
    MIDIData[pos++] = 0x6B;

    indexStart = pos;
    
    // The track length counts the notes plus 11 bytes: 7 for the tempo event and 4 for
    // end-of-track.
    int[] dataLength = getValueInXBytes(dataSize + 11, 4);
    for(; pos < 22; pos++)
      MIDIData[pos] = dataLength[pos - indexStart];
    
    /* tempo command */
    MIDIData[pos++] = 0x00;
    MIDIData[pos++] = 0xFF;
    MIDIData[pos++] = 0x51;
    /* length of tempo */
    MIDIData[pos++] = 0x03;
    
    indexStart = pos;
    // Microseconds per quarter note from beats per minute. Example: tempo 30 gives 2000000 =
    // 0x1E8480, written as 0x1E 0x84 0x80.
    long tempoValue = 60000000/tempo;
    int[] tempoArray = getValueInXBytes(tempoValue, 3);
    for(; pos < 29; pos++) 
      MIDIData[pos] = tempoArray[pos - indexStart];
                
    return pos;
  }

  /**
   * Returns the bytes of the hexadecimal representation of the given long 
   * @param val number to convert into hex
   * @param x number of bytes expected in the resultant array
   */
  private int[] getValueInXBytes(long val, int x) {
    // Big-endian bytes taken from the zero-padded hex string. Example: 96 with x=2 gives "0060",
    // which yields {0x00, 0x60}.
    String str = Long.toString(val, 16);
    StringBuffer buf = new StringBuffer();
    int len = str.length();
    int j;
    for (j = 0; j < (x * 2) - len; j++) {
      buf.append("0");
    }
    buf.append(str);
  
    int[] retArray = new int[x];
    int i;
    char[] charVal;
    for (i = 0; i < x; i++) {
      charVal = new char[2];
      buf.getChars(i * 2, (i * 2) + 2, charVal, 0);
      retArray[i] = Integer.parseInt(new String(charVal), 16);
    }
    return retArray;
  }

  /**
   * Returns variable length formatted int[] for a given long number.
   * @param value long value to be converted into variable length format
   */
  private int[] writeVarLen(long value) {
    Vector ret = new Vector();
    int count = 0;
    int curValue;

    // Standard MIDI variable length: 7 bits per byte, and every byte but the last has the 0x80 bit
    // set. Values below 0x80 fit in one byte.
    if (value < 0x80)
    {
      int[] retArray = new int[1];
      retArray[0] = (int)value;
      return retArray;
    }
    do {
      curValue = (int)(value - ((value/0x80) * 0x80));
      value /= 0x80;
      if (count > 0)
        curValue += 0x80;
      ret.addElement(new Integer(curValue));
      count++;
    } while (value >= 0x80);
    if (count > 0)
      value = value + 0x80;
    ret.addElement(new Integer((int) value));
    count++;

    int[] retArray = new int[count];
    int permCount = count;

    // The groups were collected lowest first, so they are reversed here. Example: 200 is collected
    // as {72, 129} and returned as {0x81, 0x48}.
    while (--count >= 0)
      retArray[count] = ((Integer) ret.elementAt(permCount - count - 1)).intValue();
    
    return retArray;
  }
}
