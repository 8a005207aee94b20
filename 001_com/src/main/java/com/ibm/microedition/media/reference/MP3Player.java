/*
 * Realizes an MP3 player by requesting a native handle once, keeping any nonzero handle, and
 * failing when native code returns -1.
 */
package com.ibm.microedition.media.reference;

import com.ibm.microedition.media.MsgJSR135Reference;

import javax.microedition.media.MediaException;

public class MP3Player extends GenericPlayer {

    protected void realizeImpl() throws MediaException {
        // The inherited start, stop and playback-thread code read media time through player.
        this.player = this;
        if(handle==0)
            handle = nRealize(TYPE_MP3);
        if(handle==-1){
            throw new MediaException
                (MsgJSR135Reference.getString("MP3Player.UnableCreateNativePlayer"));
        }
    }
}
