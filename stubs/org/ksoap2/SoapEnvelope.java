/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves:
 * only the members that dalratro.webservice calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version written. */
	public static final int VER11 = 110;
}
