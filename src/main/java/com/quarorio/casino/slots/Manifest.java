/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.quarorio.casino.slots;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.classicmachine.casino.slots.permission.C2D_MESSAGE";
	}
}
