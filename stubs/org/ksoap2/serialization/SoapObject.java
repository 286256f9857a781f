/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves:
 * the method call that SoapSerializationEnvelope writes into the SOAP body.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	final String t_str_namespace;
	final String t_str_nombre;
	final Map<String, Object> t_map_propiedades = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		t_str_namespace = namespace;
		t_str_nombre = name;
	}

	public SoapObject addProperty(String name, Object value) {
		t_map_propiedades.put(name, value);
		return this;
	}
}
