package com.ibm.ive.ui.hardkeys;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Hooks events on hardware keys for the Java virtual machine.
 * 
 * The <code>HardKeys</code> instance is the singleton used for event hooking.
 * <p>
 * An application may register a listener to hook key events on a hardware key. The application should then provide an implementation of the <code>HardKeyListener</code>  
 * interface. The <code>addListener</code> method must be called to register the listener for particular key code. 
 * The listener interface's <code>keyPressed</code> method will be called when the key is pressed. 
 */
public class HardKeys {

	private static HardKeys instance;
	
	
	/**
	 * Native listener handle; 0 while no key is hooked.
	 */
	private long handle;
	private HashMap<Integer, ArrayList<HardKeyListener>> listenerMap = new HashMap<Integer, ArrayList<HardKeyListener>>();
	private HashMap<String, Integer> keyNames;

	/**
	 * The singleton instance of the dispatch helper.
	 */	
	public synchronized static HardKeys getInstance() {
		if (instance == null) {
			instance = new HardKeys(); 
		}
		return instance;
	}
	
	private HardKeys() {
		// This runs once, because the constructor is reached only through the synchronized
		// getInstance.
		System.loadLibrary("hardkeys");	
	}
	
	/**
	 * Returns an array with all supported key names. The key names strings
	 * are symbolic key names. An application can convert the symbolic names
	 * to localized strings by looking up a resource bundle with the symbolic names. 
	 * 
	 * @return the supported key names
	 */
	public String[] getKeyNames() {
		Set s = getKeyMappings().keySet();
		String[] keyNames = new String[s.size()];
		s.toArray(keyNames);
		return keyNames;		
	}

	private synchronized HashMap<String, Integer> getKeyMappings() {
		// The mappings are read from the "hwkeys" bundle once and cached. A value Integer.decode
		// rejects throws NumberFormatException here.
		if (keyNames == null) {
			ResourceBundle bundle = ResourceBundle.getBundle("hwkeys");
			keyNames = new HashMap<String, Integer>();
			Enumeration e = bundle.getKeys();
			while (e.hasMoreElements()) {
				String nameKey = (String) e.nextElement();
				String valueString = bundle.getString(nameKey);
				// Decimal, "0x" hex and leading-zero octal values are accepted, e.g. "0x1B" gives
				// 27.
				Integer id = Integer.decode(valueString);
				keyNames.put(nameKey, id);
			}
		}
		return keyNames;
	}
	
	/**
	 * Returns the symbolic name of the key with the given id, or <code>null</code> if the id has 
	 * no name.
	 * 
	 * @param keyId the key id to be converted. 
	 *  
	 * @return a symbolic name for that key id, or <code>null</code>.
	 */
	public String getKeyName(int keyId) {
		HashMap mapping = getKeyMappings();
		Iterator it = mapping.keySet().iterator();
		// If two names share an id, the one returned depends on HashMap iteration order.
		while (it.hasNext()) {
			String keyName = (String) it.next();
			Integer value = (Integer) mapping.get(keyName);
			if (value.intValue() == keyId) {
				return keyName;
			}
		}
		return null;
	}
	
	/**
	 * Returns the key id for the given symbolic key name.
	 * @param name a symbolic key name retrieved from <code>getKeyNames</code> 
	 * @return the int value used to register key listeners and to pass to a 
	 * HardKeyListener from <code>getKeyNames</code>.  
	 */
	public int getKeyId(String name) {
		if (name == null) {
			throw new NullPointerException("The key name cannot be null");
		}
		Integer obj = getKeyMappings().get(name);
		if (obj == null) {
			throw new IllegalArgumentException("The key '" + name + "' does not have a registered key id");
		}
		return obj.intValue();	
	}
	
	/**
	 * Registers a new listener for events on a key with the given key code.
	 * 
	 * @param keyCode the code of the key.
	 * @param aListener the listener to be added, or <code>null</code> for not                  adding.
	 */
	public void addListener(int keyCode, HardKeyListener aListener) {
		if (aListener == null) {
			return;
		}
		Integer codeObj = new Integer(keyCode);
		synchronized(listenerMap) {
			ArrayList listeners = listenerMap.get(codeObj);
			if (listeners == null) {
				if (listenerMap.isEmpty()) {
					// The native listener is created only when the first key code is hooked, so
					// the handle stays 0 while no key is hooked.
					handle = createListener();
				}
				listeners = new ArrayList();
				listenerMap.put(codeObj, listeners);
				// A key code is hooked natively only once, when its first listener arrives. Later
				// listeners for that code share the existing hook.
				hookKey(handle, keyCode);
			} else {
				// A listener already registered for this code is ignored, so it is notified once
				// per press.
				if (listeners.contains(aListener)) {
					return;
				}
			}
			listeners.add(aListener);
		}
	}
	
	/**
	 * Remove a listener of the given key.
	 * 
	 * @param keyCode the code of the key.
	 * @param aListener the listener to be removed, or <code>null</code> for not removing.
	 * 
	 */
	public void removeListener(int keyCode, HardKeyListener aListener) {
		if (aListener == null) {
			return;
		}
		Integer codeObj = new Integer(keyCode);
		synchronized(listenerMap) {
			ArrayList listeners = listenerMap.get(codeObj);
			if (listeners == null) {
				return; // not found, nothing to remove
			}
			listeners.remove(aListener);
			if (listeners.size() == 0) {
				listenerMap.remove(codeObj);
				// The native hook is removed only after the last listener for this code is gone.
				unhookKey(handle, keyCode);
				// When no key codes remain, the native listener is disposed and the handle reset
				// to 0, so the next addListener creates a fresh one.
				if (listenerMap.isEmpty()) {
					disposeListener(handle);			
					handle = 0;
				}
			}
		}
	}
	
	private native long createListener();
	private native void disposeListener(long handle);
	private native void hookKey(long handle, int keyInt);
	private native void unhookKey(long handle, int keyInt);	
	
	/**
	 * Called from native code when a hooked key is pressed; notifies the
	 * listeners registered for that key.
	 */
	private void keyPressed(int keyCode) {
		Integer codeObj = new Integer(keyCode);
		// Listeners run while the map lock is held, so other threads' add and remove calls wait
		// until all callbacks return. The loop runs over a copy of the list, so a listener may
		// remove itself or another one from its callback.
		synchronized(listenerMap) {
			ArrayList listeners = listenerMap.get(codeObj);
			if (listeners == null) {
				return; 
			}
			Object[] current = listeners.toArray();
			for (int i = 0; i < current.length; i++) {
				HardKeyListener curr = (HardKeyListener)current[i];
				curr.keyPressed(keyCode);
			}
		}
	}	
}
