/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves:
 * posts a SOAP 1.1 envelope over HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	/** Accepted for the library's callers; nothing here keeps request or answer dumps. */
	public boolean debug;
	private final String t_str_url;
	private final int t_int_tiempo;
	private HttpURLConnection t_huc_conexion;

	public HttpTransportSE(String url, int timeout) {
		t_str_url = url;
		t_int_tiempo = timeout;
	}

	/** Posts the envelope and keeps the answer in it; an HTTP error that is no SOAP fault throws. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] t_by_peticion = envelope.f_by_escribir();
		t_huc_conexion = (HttpURLConnection) new URL(t_str_url).openConnection();
		t_huc_conexion.setConnectTimeout(t_int_tiempo);
		t_huc_conexion.setReadTimeout(t_int_tiempo);
		t_huc_conexion.setDoOutput(true);
		t_huc_conexion.setRequestMethod("POST");
		t_huc_conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		t_huc_conexion.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream t_out = t_huc_conexion.getOutputStream()) {
			t_out.write(t_by_peticion);
		}
		int t_int_codigo = t_huc_conexion.getResponseCode();
		InputStream t_ins = t_int_codigo >= 400 ? t_huc_conexion.getErrorStream() : t_huc_conexion.getInputStream();
		byte[] t_by_respuesta = t_ins == null ? new byte[0] : t_ins.readAllBytes();
		if (t_int_codigo >= 400 && !new String(t_by_respuesta, StandardCharsets.UTF_8).contains("Fault>")) {
			throw new IOException("HTTP " + t_int_codigo + " " + t_huc_conexion.getResponseMessage());
		}
		envelope.s_asignarRespuesta(t_by_respuesta);
	}

	public HttpURLConnection getServiceConnection() {
		return t_huc_conexion;
	}
}
