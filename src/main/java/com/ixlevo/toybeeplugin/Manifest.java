/*
 * Holds two permission name strings as compile-time constants, grouped under a nested class.
 */
package com.ixlevo.toybeeplugin;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.renvetec.p2_raiders.permission.C2D_MESSAGE";
		public static final String INBILLING = "com.renvetec.p2_raiders.com.tmoney.vending.INBILLING";
	}
}
