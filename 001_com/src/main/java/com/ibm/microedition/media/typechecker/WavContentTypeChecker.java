/*
 * Detects WAVE audio. For file sources it reads the 12-byte RIFF header and checks its two tag
 * fields. For http or https sources it accepts only the content type the source itself reports.
 */
package com.ibm.microedition.media.typechecker;

import com.ibm.microedition.media.MsgJSR135Common;
import com.ibm.microedition.media.protocol.FileDataSource;

import java.io.IOException;

import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public class WavContentTypeChecker extends AbstractTypeChecker {

	/**
	 * @param ds
	 * @return "audio/wav" if the source is a WAVE file, otherwise null
	 * @throws IOException
	 */
	public String check(DataSource ds) throws IOException {
		String protocol = getProtocol(ds);
		if (protocol.equals("file")) {
			boolean disconnect = false;
			// Rewinds an existing stream instead of reconnecting. The disconnect flag makes sure
			// only a connection opened here is closed afterwards.
			if (((FileDataSource) ds).hasInputStream()) {
				((FileDataSource) ds).seek(0);
			} else {
				ds.connect();
				disconnect = true;
			}
			SourceStream ss = ds.getStreams()[0];
			if (ss == null) {
				throw new IOException(MsgJSR135Common
						.getString("WavContentTypeChecker.NoInputStream"));
			}
			String type = null;
			int totRead = 0;
			int chunkRead = 0;
			byte[] header = new byte[12];
			try {
				// Loops over short reads until 12 bytes are read or the stream ends; bytes that
				// are never read remain zero. Bytes 4 to 7 hold the chunk length and are not
				// compared.
				while (totRead < 12 && chunkRead >= 0) {
					chunkRead = ss.read(header, totRead, 12 - totRead);
					if (chunkRead > 0) {
						totRead += chunkRead;
					}
				}
			} finally {
				if (disconnect)
					ds.disconnect();
			}
			// "RIFF" ... "WAVE"
			if (header[0] == 0x52 && header[1] == 0x49 && header[2] == 0x46
					&& header[3] == 0x46 && header[8] == 0x57
					&& header[9] == 0x41 && header[10] == 0x56
					&& header[11] == 0x45) {
				type = "audio/wav";
			}
			return type;
		} else if (("http".equals(protocol) & "audio/wav".equals(ds.getContentType()))
				| ("https".equals(protocol) & "audio/wav".equals(ds.getContentType()))) {
			// Reached only when the protocol is http or https and the source's own content type is
			// exactly "audio/wav". Any other remote type falls through to null.
			return "audio/wav";
		} else {
			return null;
		}
	}

}
