package com.ibm.microedition.media.reference;

import com.ibm.microedition.media.MsgJSR135Reference;
import com.ibm.microedition.media.control.ToneControlImpl;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;
import javax.microedition.media.protocol.DataSource;

/**
 * This is the reference implementation of MidiTonePlayer
 */
public class MidiTonePlayer extends GenericPlayer {
		
	/**
	 * One tone control per player, created with the player and returned by both getControl and
	 * getControls.
	 */
	private ToneControl toneControl = new ToneControlImpl(this);

	/**
	 * Realizes a native player of type 4, the same native type TonePlayer uses; a handle of -1
	 * means creation failed.
	 */
	protected void realizeImpl() throws MediaException {
		player = this;
		Debug.println("MidiTonePlayer realizeImpl called TYPE: 4");
		// native player type 4 is MIDI
		handle = nRealize(TYPE_TONE);

		Debug
				.println("MidiTonePlayer realizeImpl handle: "
						+ handle);
		if (handle == -1) {
			throw new MediaException(
					MsgJSR135Reference
							.getString("WAVPlayer.UnableCreateNativePlayer"));
		}
	}

	/**
	 * Get specified <code>{@link Control Control}</code> object associated
	 * with this object.
	 * <p>
	 * The full class name of the Control or a base class or interface it
	 * implements, are acceptable as a control type. The pre-defined set of
	 * controls are described in {@link Control Control}.
	 * <p>
	 * The Player can support any number of implementation defined controls not
	 * listed at here. Interfaces, intended to implement new controls, must
	 * extend <code>{@link Control Control}</code> interface.
	 * <p>
	 * Do not pass <code>null</code> as controlType, <code>
	 * {@link #getControls getControls}</code> method should be used
	 * instead.
	 * 
	 * @param controlType -
	 *            the type name/class name of the <code>Control </code> to be
	 *            returned.
	 * @return The corresponding <code>Control </code> object or
	 *         <code>null</code> if the given <code>Control </code> is not
	 *         supported.
	 * @throws IllegalArgumentException -
	 *             if controlType is a null reference.
	 */
	public Control getControl(String controlType) {
		evaluateOperation(OPERATION_GETCONTROL);
		if (controlType == null)
			throw new IllegalArgumentException(MsgJSR135Reference
					.getString("GenericPlayer.NullType"));
		// Both the short name and the fully qualified interface name select the tone control; any
		// other name falls through to the superclass.
		if (controlType.equals("ToneControl")
				|| controlType.equals("javax.microedition.media.control.ToneControl")) {
			return toneControl;
		} else {
			return super.getControl(controlType);
		}
	}

	/**
	 * Returns the collection of Controls associated with this object: the
	 * controls of the superclass followed by the tone control.
	 * 
	 * @return The collection of <code>Control </code> objects associated with
	 *         this object.
	 */
	public Control[] getControls() {
		evaluateOperation(OPERATION_GETCONTROLS);
		Control[] supercontrols = super.getControls();
		int len = supercontrols.length;
		// Holds one extra slot at the end for the tone control, e.g. 3 superclass controls give an
		// array of 4.
		Control[] controls = new Control[len + 1];
		System.arraycopy(supercontrols, 0, controls, 0, len);
		
		controls[len] = toneControl;
		return controls;
	}
	
	public long getDuration() {
		long dur = super.getDuration();
		DataSource ds = getDataSource();
		
		Debug.println("MidiTonePlayer.getDuration called: "+ds+"|"+dur);
		
		// With no data source and an unknown duration of -1, the player reports a duration of 0
		// instead.
		if (ds == null && dur == -1) dur = 0;
		
		return dur;
	}
}
