/*
 * Sends a byte buffer together with a table name, an object id and a user id to a SOAP web
 * service, and reports whether the device has a usable network. The endpoint URL joins the base
 * address given to the constructor with a fixed service path. f_str_enviarAdjuntos builds the
 * request object and registers base64 marshalling. It then lets f_htSE_obtenerWBS finish the
 * envelope and create the transport. It calls the operation with SOAPAction namespace plus
 * operation name and returns the response text, or a string starting with "error:" when anything
 * throws. f_bol_Online is independent and only reads the connectivity service from the stored
 * context.
 */
package dalratro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class webservice {
	private String t_str_ws = "/servicios/samcore/utilitario/firma/firma.asmx";
	private String t_str_namespace = "http://service.example/";
	/**
	 * Prefix of the endpoint URL; t_str_ws starts with a slash, so this value is used as scheme
	 * and host without a trailing slash.
	 */
	private String t_str_pag = "";// Direccion donde esta el servicio
	private SimpleDateFormat t_sdf_fecha;
	private Context t_con_contexto;

	/**
	 * Consturctor de la clase, recibe como parametro el objeto con el contexto
	 * dond se crean las estructuras, incializa el formato de fechas ala hora
	 * 
	 * @param p_con_contexto
	 * @param p_str_ip
	 */
	public webservice(Context p_con_contexto, String p_str_ip) {
		t_sdf_fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		t_con_contexto = p_con_contexto;
		t_str_pag = p_str_ip;
	}

	public String f_str_enviarAdjuntos(ByteArrayOutputStream p_byo_archivos,
			String p_str_tabla, Integer p_int_idobjeto, Integer p_int_usuario) {
		String t_str_funcion = "f_str_firmarObjeto";
		SoapObject t_spo_object;
		SoapSerializationEnvelope t_sse_envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		t_spo_object = new SoapObject(this.t_str_namespace, t_str_funcion);

		// The raw bytes are sent as a byte[] property; serializing it depends on the MarshalBase64
		// registration below.
		t_spo_object.addProperty("p_by_adjuntos", p_byo_archivos.toByteArray());
		t_spo_object.addProperty("p_str_tabla", p_str_tabla);
		t_spo_object.addProperty("p_int_idObjeto", p_int_idobjeto);
		t_spo_object.addProperty("p_int_usuario", p_int_usuario);
		String t_str_result;

		MarshalBase64 t_mar_base64 = new MarshalBase64();

		try {
			t_sse_envelope.implicitTypes = true;
			t_sse_envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
			t_mar_base64.register(t_sse_envelope);

			t_sse_envelope.setOutputSoapObject(t_spo_object);

			// The helper sets encodingStyle again, so the XMLSchema value is the one in effect
			// when sending; 99999 is the transport timeout in milliseconds.
			HttpTransportSE androidHttpTransport = this.f_htSE_obtenerWBS(
					t_spo_object, t_sse_envelope, 99999);
			androidHttpTransport.call(this.t_str_namespace + t_str_funcion,
					t_sse_envelope);
			t_str_result = t_sse_envelope.getResponse().toString();
			androidHttpTransport.getServiceConnection().disconnect();
		} catch (Exception e) {
			// Callers can tell failure from a service reply only by this "error:" prefix; the
			// cause is appended when present.
			t_str_result = "error:" + e.toString() + "-" + e.getMessage();

			if (e.getCause() != null) {
				t_str_result += "-" + e.getCause().toString();
			}

			Log.e("f_str_guardarArchivosAdjuntos", t_str_result);
		}

		return t_str_result;
	}

	private HttpTransportSE f_htSE_obtenerWBS(SoapObject p_spo_object,
			SoapSerializationEnvelope p_sse_envelope, Integer p_int_tiempo) {
		p_sse_envelope.setBodyOutEmpty(false);
		p_sse_envelope.bodyOut = p_spo_object;
		// Makes ksoap2 write the request the way .NET asmx services expect, with
		// namespace-qualified parameters.
		p_sse_envelope.dotNet = true;
		p_sse_envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		p_sse_envelope.setOutputSoapObject(p_spo_object);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				this.t_str_pag + this.t_str_ws, p_int_tiempo);
		androidHttpTransport.debug = true;
		return androidHttpTransport;

	}

	/**
	 * Metodo que indica si se tiene establecida una conexion a la red
	 * 
	 * @return true si hay una red activa y conectada
	 */
	public boolean f_bol_Online() {
		ConnectivityManager cm = (ConnectivityManager) t_con_contexto
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// returns false.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
