/*
 * Detects MIDI by reading the first 8 bytes of a file source and matching them against the
 * standard MIDI header chunk. Non-file protocols return null, leaving the decision to later
 * checkers in the chain.
 */
package com.ibm.microedition.media.typechecker;

import com.ibm.microedition.media.MsgJSR135Common;
import com.ibm.microedition.media.protocol.FileDataSource;

import java.io.IOException;

import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public class MidiContentTypeChecker extends AbstractTypeChecker {

	public String check(DataSource ds) throws IOException {
		String protocol = getProtocol(ds);
		if (protocol.equals("file")) {
			boolean disconnect = false;
			// A source that already has a stream is rewound to its start instead of reconnected.
			// Only a connection opened here is closed again in the finally block, so the caller's
			// open stream stays usable.
			if (((FileDataSource) ds).hasInputStream()) {
				((FileDataSource) ds).seek(0);
			} else {
				ds.connect();
				disconnect = true;
			}
			SourceStream ss = ds.getStreams()[0];
			if (ss == null) {
				throw new IOException(MsgJSR135Common
						.getString("MidiContentTypeChecker.NoInputStream"));
			}
			String type = null;
			int totRead = 0;
			int chunkRead = 0;
			byte[] header = new byte[8];
			try {
				// Reads can return fewer bytes than asked for, so the loop repeats until 8 bytes
				// arrive or the end of the stream is reached. On a short file the unread bytes
				// stay zero and the header match fails.
				while (totRead < 8 && chunkRead >= 0) {
					chunkRead = ss.read(header, totRead, 8 - totRead);
					if (chunkRead > 0) {
						totRead += chunkRead;
					}
				}
			} finally {
				if (disconnect)
					ds.disconnect();
			}
			// "MThd" chunk header with length 6
			if (header[0] == 0x4d && header[1] == 0x54 && header[2] == 0x68
					&& header[3] == 0x64 && header[4] == 0x00
					&& header[5] == 0x00 && header[6] == 0x00
					&& header[7] == 0x06) {
				type = "audio/midi";
			}
			return type;
		} else if (protocol.equals("http")) {

			return null;
		} else {
			return null;
		}

	}

}
