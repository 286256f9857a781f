/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves:
 * writes a SOAP 1.1 request from a SoapObject and reads the result out of the answer.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String t_str_env = "http://schemas.xmlsoap.org/soap/envelope/";
	public boolean implicitTypes;
	public boolean dotNet;
	public String encodingStyle;
	public Object bodyOut;
	boolean t_bol_base64;
	private boolean t_bol_vacio;
	private byte[] t_by_respuesta;

	/** Only SoapEnvelope.VER11 is written. */
	public SoapSerializationEnvelope(int version) {
	}

	/** true writes an empty body, without the method call. */
	public void setBodyOutEmpty(boolean emptyBody) {
		t_bol_vacio = emptyBody;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request as HttpTransportSE posts it. */
	public byte[] f_by_escribir() throws IOException {
		StringBuilder t_sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + t_str_env
				+ "\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header/><v:Body");
		if (encodingStyle != null) {
			t_sb.append(" v:encodingStyle=\"").append(f_str_escapar(encodingStyle)).append('"');
		}
		t_sb.append('>');
		if (!t_bol_vacio && bodyOut instanceof SoapObject) {
			SoapObject t_spo = (SoapObject) bodyOut;
			// .NET services want the parameters in the method's namespace
			String t_str_metodo = dotNet ? t_spo.t_str_nombre : "n0:" + t_spo.t_str_nombre;
			t_sb.append('<').append(t_str_metodo).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(f_str_escapar(t_spo.t_str_namespace)).append("\">");
			for (Map.Entry<String, Object> t_ent : t_spo.t_map_propiedades.entrySet()) {
				Object t_obj = t_ent.getValue();
				// Only Integer gets d:int; every other value except byte[] is typed d:string here,
				// Boolean and Long included, where ksoap2 writes d:boolean and d:long.
				String t_str_tipo = t_obj instanceof Integer ? "d:int" : "d:string";
				String t_str_valor;
				if (t_obj instanceof byte[]) {
					if (!t_bol_base64) {
						throw new IOException("Cannot serialize byte[] " + t_ent.getKey() + ": MarshalBase64 is not registered");
					}
					t_str_tipo = "d:base64Binary";
					t_str_valor = Base64.getEncoder().encodeToString((byte[]) t_obj);
				} else {
					t_str_valor = f_str_escapar(String.valueOf(t_obj));
				}
				t_sb.append('<').append(t_ent.getKey()).append(implicitTypes ? "" : " i:type=\"" + t_str_tipo + "\"").append('>')
						.append(t_str_valor).append("</").append(t_ent.getKey()).append('>');
			}
			t_sb.append("</").append(t_str_metodo).append('>');
		}
		return t_sb.append("</v:Body></v:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Keeps the answer that HttpTransportSE received. */
	public void s_asignarRespuesta(byte[] p_by_respuesta) {
		t_by_respuesta = p_by_respuesta;
	}

	/** The text of the result element; a SOAP fault throws. */
	public Object getResponse() throws IOException {
		Element t_ele_metodo;
		try {
			DocumentBuilderFactory t_dbf = DocumentBuilderFactory.newInstance();
			t_dbf.setNamespaceAware(true);
			Node t_nod_cuerpo = t_dbf.newDocumentBuilder().parse(new ByteArrayInputStream(t_by_respuesta))
					.getElementsByTagNameNS(t_str_env, "Body").item(0);
			t_ele_metodo = f_ele_primerHijo(t_nod_cuerpo);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP answer", e);
		}
		if (t_ele_metodo == null) {
			throw new IOException("SOAP answer without a body");
		}
		if ("Fault".equals(t_ele_metodo.getLocalName())) {
			throw new IOException("SOAP fault: " + t_ele_metodo.getTextContent().trim());
		}
		Element t_ele_resultado = f_ele_primerHijo(t_ele_metodo);
		// Gives the first result element's text as a String, while ksoap2 returns a SoapPrimitive
		// or SoapObject, and a Vector when there are several results.
		return t_ele_resultado == null ? null : t_ele_resultado.getTextContent();
	}

	private static Element f_ele_primerHijo(Node p_nod_padre) {
		for (Node t_nod = p_nod_padre == null ? null : p_nod_padre.getFirstChild(); t_nod != null; t_nod = t_nod.getNextSibling()) {
			if (t_nod instanceof Element) {
				return (Element) t_nod;
			}
		}
		return null;
	}

	private static String f_str_escapar(String p_str_texto) {
		return p_str_texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
