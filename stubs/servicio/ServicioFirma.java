/*
 * Stand-in for the firma SOAP service (firma.asmx, method f_str_firmarObjeto) that
 * dalratro.webservice calls and that this machine does not have. It listens on 127.0.0.1 only,
 * keeps each JPEG it is sent in FOLDER and answers "ok", or "fallo|reason".
 * Start: java stubs/servicio/ServicioFirma.java PORT FOLDER
 */
package servicio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServicioFirma {
	private static final String t_str_namespace = "http://service.example/";
	private static final String t_str_metodo = "f_str_firmarObjeto";
	public static final String t_str_ruta = "/servicios/samcore/utilitario/firma/firma.asmx";

	public static void main(String[] args) throws IOException {
		HttpServer t_srv = f_srv_iniciar(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ServicioFirma: http://127.0.0.1:" + t_srv.getAddress().getPort() + t_str_ruta + " -> " + args[1]);
	}

	/** Starts the service; port 0 takes a free one. */
	public static HttpServer f_srv_iniciar(int p_int_puerto, File p_fil_carpeta) throws IOException {
		p_fil_carpeta.mkdirs();
		HttpServer t_srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p_int_puerto), 0);
		t_srv.createContext(t_str_ruta, t_htx -> s_atender(t_htx, p_fil_carpeta));
		t_srv.start();
		return t_srv;
	}

	private static void s_atender(HttpExchange p_htx, File p_fil_carpeta) throws IOException {
		int t_int_codigo = 200;
		String t_str_cuerpo;
		try {
			String t_str_accion = String.valueOf(p_htx.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			if (!"POST".equals(p_htx.getRequestMethod()) || !t_str_accion.equals(t_str_namespace + t_str_metodo)) {
				throw new IllegalArgumentException("expected a POST with SOAPAction " + t_str_namespace + t_str_metodo);
			}
			DocumentBuilderFactory t_dbf = DocumentBuilderFactory.newInstance();
			t_dbf.setNamespaceAware(true);
			Document t_doc = t_dbf.newDocumentBuilder().parse(p_htx.getRequestBody());
			byte[] t_by_imagen = Base64.getMimeDecoder().decode(f_str_valor(t_doc, "p_by_adjuntos"));
			String t_str_tabla = f_str_valor(t_doc, "p_str_tabla");
			int t_int_id = Integer.parseInt(f_str_valor(t_doc, "p_int_idObjeto"));
			int t_int_usuario = Integer.parseInt(f_str_valor(t_doc, "p_int_usuario"));
			String t_str_respuesta = f_str_guardar(p_fil_carpeta, t_by_imagen, t_str_tabla, t_int_id, t_int_usuario);
			System.out.println("tabla=" + t_str_tabla + " id=" + t_int_id + " usuario=" + t_int_usuario + " bytes=" + t_by_imagen.length + " -> " + t_str_respuesta);
			t_str_cuerpo = "<" + t_str_metodo + "Response xmlns=\"" + t_str_namespace + "\"><" + t_str_metodo + "Result>" + f_str_escapar(t_str_respuesta)
					+ "</" + t_str_metodo + "Result></" + t_str_metodo + "Response>";
		} catch (Exception e) {
			System.out.println("peticion no valida -> " + e);
			t_int_codigo = 500;
			t_str_cuerpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + f_str_escapar(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		byte[] t_by_respuesta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ t_str_cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		p_htx.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		p_htx.sendResponseHeaders(t_int_codigo, t_by_respuesta.length);
		try (OutputStream t_out = p_htx.getResponseBody()) {
			t_out.write(t_by_respuesta);
		}
	}

	private static String f_str_guardar(File p_fil_carpeta, byte[] p_by_imagen, String p_str_tabla, int p_int_id, int p_int_usuario) throws IOException {
		if (p_by_imagen.length < 2 || p_by_imagen[0] != (byte) 0xFF || p_by_imagen[1] != (byte) 0xD8
				|| ImageIO.read(new ByteArrayInputStream(p_by_imagen)) == null) {
			return "fallo|la firma no es una imagen JPEG";
		}
		if (!p_str_tabla.matches("\\w+")) {
			return "fallo|tabla no valida: " + p_str_tabla;
		}
		if (p_int_id <= 0) {
			return "fallo|id de objeto no valido: " + p_int_id;
		}
		File t_fil_firma;
		int t_int_n = 0;
		do {
			t_fil_firma = new File(p_fil_carpeta, p_str_tabla + "_" + p_int_id + "_" + p_int_usuario + "_" + (++t_int_n) + ".jpg");
		} while (t_fil_firma.exists());
		Files.write(t_fil_firma.toPath(), p_by_imagen);
		return "ok";
	}

	private static String f_str_valor(Document p_doc, String p_str_nombre) {
		NodeList t_nol = p_doc.getElementsByTagNameNS("*", p_str_nombre);
		return t_nol.getLength() == 0 ? "" : t_nol.item(0).getTextContent().trim();
	}

	private static String f_str_escapar(String p_str_texto) {
		return p_str_texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
