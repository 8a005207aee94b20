package examples;

import com.ibm.oti.awt.SystemPropertyLoader;
import com.ibm.oti.awt.Util;

import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Prints the restricted calls that SystemPropertyLoader adds for the running platform, then the
 * native key code of each AWT key named on the command line (VK_ENTER, VK_F1 ...).
 */
public class AwtSupport {

	public static void main(String[] args) throws Exception {
		Hashtable<Object, Object> restricted = new Hashtable<Object, Object>();
		SystemPropertyLoader.load(restricted);
		System.out.println(restricted.size() + " restricted calls");
		for (Map.Entry<Object, Object> entry : new TreeMap<Object, Object>(restricted).entrySet()) {
			System.out.println(entry.getKey() + "=" + entry.getValue());
		}
		for (String key : args) {
			int code = KeyEvent.class.getField(key).getInt(null);
			System.out.println(key + " -> " + Util.convertAWTToNativeKeycode(code));
		}
	}
}
