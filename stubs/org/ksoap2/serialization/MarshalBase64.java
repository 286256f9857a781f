/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves:
 * once registered, an envelope writes byte[] properties as base64.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.t_bol_base64 = true;
	}
}
