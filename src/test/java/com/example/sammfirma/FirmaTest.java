/*
 * Robolectric tests that drive the Firma activity through an Intent whose extras are par
 * (id|table|service base URL|user), det (four '|' parts) and reg (return URL), against a local
 * ServicioFirma that each test starts on a free loopback port. A signature either reaches the
 * service's recibidas folder or stays in the activity's private "firma" folder. The helpers open
 * the activity, draw a stroke and choose Guardar, list the kept signatures, render the pad and
 * switch the simulated network on or off.
 */
package com.example.sammfirma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import dalratro.firmaDigital;
import dalratro.sincronizacion;
import servicio.ServicioFirma;

@RunWith(RobolectricTestRunner.class)
public class FirmaTest {
	/**
	 * Four parts: order, detail, start and duration; detalleMuestraCadaParte expects them labelled
	 * in this order.
	 */
	private static final String t_str_det = "OT-15|Cambio de filtro|2026-12-16 09:00|2 h";
	/**
	 * The activity opens this URL on leaving; cancelarAbreElRegresoVaciaLaCarpetaYNoEnvia shows
	 * how the id is appended to it.
	 */
	private static final String t_str_reg = "http://127.0.0.1/mob/reporte.aspx";
	@Rule
	public TemporaryFolder t_tmp = new TemporaryFolder();
	private HttpServer t_srv;
	/**
	 * The service writes each JPEG it accepts here, so counting its files counts the sends that
	 * succeeded.
	 */
	private File t_fil_recibidas;

	@Before
	public void s_iniciar() throws Exception {
		// Gives the return page's http ACTION_VIEW intent an activity to resolve to, as a device
		// would.
		EjemploFirma.s_registrarNavegador();
		t_fil_recibidas = t_tmp.newFolder("recibidas");
		// Port 0 lets the system pick a free port; f_act_abrir reads the chosen port back from
		// t_srv.
		t_srv = ServicioFirma.f_srv_iniciar(0, t_fil_recibidas);
	}

	@After
	public void s_detener() {
		t_srv.stop(0);
	}

	private Firma f_act_abrir(String p_str_id, String p_str_det, String p_str_reg) {
		// Example: id "15", table ort_reportetecnico, the service at the chosen port and user 7,
		// which the service's file name ort_reportetecnico_15_7_1.jpg repeats.
		Intent t_int = new Intent().putExtra("par", p_str_id + "|ort_reportetecnico|http://127.0.0.1:" + t_srv.getAddress().getPort() + "|7")
				.putExtra("det", p_str_det).putExtra("reg", p_str_reg);
		return Robolectric.buildActivity(Firma.class, t_int).setup().get();
	}

	private Firma f_act_firmarYGuardar(String p_str_id) throws Exception {
		Firma t_act = f_act_abrir(p_str_id, t_str_det, t_str_reg);
		EjemploFirma.s_trazar(t_act.t_fird_firmar);
		EjemploFirma.s_menu(t_act, R.id.mn_guardarFir);
		return t_act;
	}

	/**
	 * getDir creates the folder if it is missing, so listFiles gives an array and a length of 0
	 * means nothing is waiting to be sent.
	 */
	private static File[] f_fil_firmas(Firma p_act) {
		return p_act.getDir("firma", Context.MODE_PRIVATE).listFiles();
	}

	/**
	 * Uses the pad's laid-out size, so the activity must have been through setup() first.
	 */
	private static Bitmap f_bip_dibujar(firmaDigital p_pad) {
		Bitmap t_bip = Bitmap.createBitmap(p_pad.getWidth(), p_pad.getHeight(), Bitmap.Config.ARGB_8888);
		p_pad.draw(new Canvas(t_bip));
		return t_bip;
	}

	/**
	 * A null active network stands for being offline; otherwise a connected Wi-Fi network is
	 * reported.
	 */
	private static void s_enLinea(boolean p_bol_enLinea) {
		ConnectivityManager t_cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo t_ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(t_cm).setActiveNetworkInfo(p_bol_enLinea ? t_ni : null);
	}

	@Test
	public void abrirMuestraElPadOAvisaDatosMalformados() throws Exception {
		Firma t_act = f_act_abrir("15", t_str_det, t_str_reg);
		// The pad itself is the content view, not a child of a layout.
		assertSame(t_act.t_fird_firmar, ((ViewGroup) t_act.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(t_act.getString(R.string.firma) + " " + t_act.getString(R.string.ort_reportetecnico), t_act.getTitle().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		String t_str_par = "15|ort_reportetecnico|http://127.0.0.1|7";
		// Each of these intents lacks a part or has a malformed one: det without '|', det with two
		// parts, no det or reg, and par with only two fields. Each shows the datosmalformados
		// toast, leaves no pad and keeps the activity open; Guardar repeats the warning and
		// Cancelar finishes.
		for (Intent t_int : new Intent[] { new Intent().putExtra("par", t_str_par).putExtra("det", "sin separador").putExtra("reg", t_str_reg),
				new Intent().putExtra("par", t_str_par).putExtra("det", "OT-15|Cambio de filtro"), new Intent().putExtra("par", t_str_par),
				new Intent().putExtra("par", "15|ort_reportetecnico").putExtra("det", t_str_det) }) {
			t_act = Robolectric.buildActivity(Firma.class, t_int).setup().get();
			assertEquals(t_act.getString(R.string.datosmalformados), ShadowToast.getTextOfLatestToast());
			assertNull(t_act.t_fird_firmar);
			assertFalse(t_act.isFinishing());
			ShadowToast.reset();
			EjemploFirma.s_menu(t_act, R.id.mn_guardarFir);
			assertEquals(t_act.getString(R.string.datosmalformados), ShadowToast.getTextOfLatestToast());
			EjemploFirma.s_menu(t_act, R.id.mn_cancelarFir);
			assertTrue(t_act.isFinishing());
		}

		// With no extras at all, the activity warns and finishes at once instead of waiting for
		// Cancelar.
		t_act = Robolectric.buildActivity(Firma.class, new Intent()).setup().get();
		assertEquals(t_act.getString(R.string.datosmalformados), ShadowToast.getTextOfLatestToast());
		assertTrue(t_act.isFinishing());
	}

	@Test
	public void firmarDibujaElTrazoYLimpiarDejaUnPadNuevo() throws Exception {
		Firma t_act = f_act_abrir("15", t_str_det, t_str_reg);
		firmaDigital t_pad = t_act.t_fird_firmar;
		EjemploFirma.s_trazar(t_pad);
		Bitmap t_bip = f_bip_dibujar(t_pad);
		// The stroke runs from (40,60) to (240,200), a slope of 0.7, so at x=140 it passes
		// y=60+100*0.7=130; (40,200) lies far from it.
		assertEquals(Color.BLACK, t_bip.getPixel(140, 130));
		assertEquals(Color.WHITE, t_bip.getPixel(40, 200));

		EjemploFirma.s_menu(t_act, R.id.mn_limpiarFir);
		// Limpiar puts a new pad in place of the old one rather than clearing the old one.
		assertNotSame(t_pad, t_act.t_fird_firmar);
		assertSame(t_act.t_fird_firmar, ((ViewGroup) t_act.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(Color.WHITE, f_bip_dibujar(t_act.t_fird_firmar).getPixel(140, 130));
	}

	@Test
	public void detalleMuestraCadaParte() throws Exception {
		Firma t_act = f_act_abrir("15", t_str_det, t_str_reg);
		EjemploFirma.s_menu(t_act, R.id.mn_detalleFir);
		assertEquals("Orden de trabajo OT-15 \nDetalle Cambio de filtro \nInicio 2026-12-16 09:00 \nDuración 2 h", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelarAbreElRegresoVaciaLaCarpetaYNoEnvia() throws Exception {
		// Each case pairs the reg value with the URL expected to open: a /mob/ path gets ?r=15, a
		// /forms/ path gets ?id=15, and a URL that already has a query stays as it is.
		String[][] t_arr_casos = { { t_str_reg, t_str_reg + "?r=15" }, { "http://127.0.0.1/forms/reporte.aspx", "http://127.0.0.1/forms/reporte.aspx?id=15" },
				{ "http://127.0.0.1/mob/reporte.aspx?x=1", "http://127.0.0.1/mob/reporte.aspx?x=1" } };
		for (String[] t_arr_caso : t_arr_casos) {
			Firma t_act = f_act_abrir("15", t_str_det, t_arr_caso[0]);
			EjemploFirma.s_trazar(t_act.t_fird_firmar);
			// Saves a local copy first, so the check after Cancelar shows that Cancelar deletes
			// it.
			assertTrue(t_act.t_fird_firmar.f_bol_guardarfirma("mob-15_ort_reportetecnico"));
			EjemploFirma.s_menu(t_act, R.id.mn_cancelarFir);
			assertEquals(t_arr_caso[1], shadowOf(t_act).getNextStartedActivity().getDataString());
			assertEquals(0, f_fil_firmas(t_act).length);
			assertTrue(t_act.isFinishing());
		}
		// No case sends anything to the service.
		assertEquals(0, t_fil_recibidas.listFiles().length);
	}

	@Test
	public void guardarEnviaLaFirmaAlServicio() throws Exception {
		Firma t_act = f_act_firmarYGuardar("15");
		File[] t_fil_guardadas = t_fil_recibidas.listFiles();
		assertEquals(1, t_fil_guardadas.length);
		// The service names files table_id_user_n, with n starting at 1.
		assertEquals("ort_reportetecnico_15_7_1.jpg", t_fil_guardadas[0].getName());
		BufferedImage t_img = ImageIO.read(t_fil_guardadas[0]);
		assertEquals(250, t_img.getWidth());
		assertEquals(150, t_img.getHeight());
		int t_int_trazo = 0, t_int_fecha = 0;
		for (int t_int_x = 0; t_int_x < 250; t_int_x++) {
			for (int t_int_y = 0; t_int_y < 150; t_int_y++) {
				// Counts dark pixels by the blue channel: rows 0 to 124 hold the stroke and rows
				// 125 to 149 the date stamp, so both must have been drawn onto the 250x150 image.
				if ((t_img.getRGB(t_int_x, t_int_y) & 0xFF) < 100) {
					if (t_int_y < 125) {
						t_int_trazo++;
					} else {
						t_int_fecha++;
					}
				}
			}
		}
		assertTrue(t_int_trazo > 50 && t_int_fecha > 50);
		assertEquals(t_act.getString(R.string.exitosa), ShadowToast.getTextOfLatestToast());
		assertEquals(t_str_reg + "?r=15", shadowOf(t_act).getNextStartedActivity().getDataString());
		// A successful send removes the local copy and finishes the activity.
		assertEquals(0, f_fil_firmas(t_act).length);
		assertTrue(t_act.isFinishing());
	}

	@Test
	public void guardarMuestraElMotivoDelFallo() throws Exception {
		// The service refuses id 0 with "fallo|id de objeto no valido: 0"; the toast shows only
		// the reason after the '|', and the activity finishes anyway.
		Firma t_act = f_act_firmarYGuardar("0");
		assertEquals("id de objeto no valido: 0", ShadowToast.getTextOfLatestToast());
		assertEquals(0, t_fil_recibidas.listFiles().length);
		assertTrue(t_act.isFinishing());
	}

	@Test
	public void guardarConElServicioCaidoAvisaYConservaLaFirma() throws Exception {
		s_enLinea(false);
		Firma t_act = f_act_firmarYGuardar("15");
		t_srv.stop(0);
		// With the service stopped, a direct send of the kept signature reports a text that starts
		// with "error:" rather than throwing.
		assertTrue(new sincronizacion(null, t_act, t_act.t_obj_hilo.t_str_url).f_str_enviarFirmas("ort_reportetecnico", 15, 7).startsWith("error:"));
		assertEquals(1, f_fil_firmas(t_act).length);
		s_enLinea(true);
		EjemploFirma.s_menu(t_act, R.id.mn_guardarFir);
		// When the send fails, the toast joins the registrado text with that error.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(t_act.getString(R.string.registrado) + "error:"));
	}

	@Test
	public void firmaRegistradaHallaLaFirmaGuardadaDelReporte() throws Exception {
		s_enLinea(false);
		Firma t_act = f_act_firmarYGuardar("15");
		// An empty file named as a signature for report 16.
		File t_fil_vacia = new File(t_act.getDir("firma", Context.MODE_PRIVATE), "fir_mob-16_ort_reportetecnico_1.jpg");
		new FileOutputStream(t_fil_vacia).close();
		assertTrue(t_act.t_fird_firmar.f_bol_firmaRegistrada(15));
		assertFalse(t_act.t_fird_firmar.f_bol_firmaRegistrada(16));
		// f_bol_firmaRegistrada does not count the empty file and deletes it.
		assertFalse(t_fil_vacia.exists());
	}

	@Test
	public void guardarSinRedConservaLaFirmaYLaEnviaDespues() throws Exception {
		s_enLinea(false);
		Firma t_act = f_act_firmarYGuardar("15");
		assertEquals(1, f_fil_firmas(t_act).length);
		assertEquals(0, t_fil_recibidas.listFiles().length);
		// Offline, Guardar keeps the signature and leaves the activity open so that it can be sent
		// later.
		assertFalse(t_act.isFinishing());

		Thread.sleep(1100);
		s_enLinea(true);
		EjemploFirma.s_menu(t_act, R.id.mn_guardarFir);
		// The second Guardar sends both the signature kept offline and the new one, so the service
		// holds two files and the local folder is empty.
		assertEquals(2, t_fil_recibidas.listFiles().length);
		assertEquals(t_act.getString(R.string.exitosa), ShadowToast.getTextOfLatestToast());
		assertEquals(0, f_fil_firmas(t_act).length);
	}
}
