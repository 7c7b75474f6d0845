/*
 * Loading this class sets VERSION to 0, registers SlotKey.key with SlotRegistry and calls
 * Log.verbose with 0, then 1.
 */
package app.config;

import logging.Log;

import slots.Slot;
import slots.SlotKey;
import slots.SlotRegistry;

public abstract class AppConfig {

	public static final int VERSION;

	static {
		VERSION = 0;
		Slot current = SlotRegistry.current;
		SlotRegistry.register( SlotKey.key );
		Log.verbose( 0 );
		Log.verbose( 1 );
	}

}
