/*
 * Declares three permission name strings under the app's package prefix as constants in a nested
 * class.
 */
package com.brilavia;

public final class Manifest {
	public static final class permission {
        public static final String C2D_MESSAGE="com.brilavia.permission.C2D_MESSAGE";
		public static final String MESSAGE = "com.brilavia.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.brilavia.permission.MIPUSH_RECEIVE";
	}
}
