package examples;

import com.ibm.ive.ui.hardkeys.HardKeyListener;
import com.ibm.ive.ui.hardkeys.HardKeys;

import java.util.Arrays;

/**
 * Prints the hardware key names with their ids, then each press of the keys named on the
 * command line, until a line is read from standard input.
 */
public class HardKeysDemo {

	public static void main(String[] args) throws Exception {
		final HardKeys keys = HardKeys.getInstance();
		String[] names = keys.getKeyNames();
		Arrays.sort(names);
		for (String name : names) {
			System.out.println(name + " = 0x" + Integer.toHexString(keys.getKeyId(name)));
		}
		HardKeyListener printer = new HardKeyListener() {
			public void keyPressed(int keyCode) {
				System.out.println("pressed " + keys.getKeyName(keyCode));
			}
		};
		for (String name : args) {
			keys.addListener(keys.getKeyId(name), printer);
		}
		System.in.read();
		for (String name : args) {
			keys.removeListener(keys.getKeyId(name), printer);
		}
	}
}
