package com.example.sammfirma;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. Firma gets -Dpar, -Ddet and -Dreg as extras (each only when
 * given), a browser answers http links, then each of -Dacciones runs in turn:
 * firmar (a stroke on the pad), guardar, limpiar, detalle, cancelar (that menu item).
 */
@RunWith(RobolectricTestRunner.class)
public class EjemploFirma {

	@Test
	public void ejemplo() throws Exception {
		Intent t_int_intent = new Intent();
		for (String t_str_extra : new String[] { "par", "det", "reg" }) {
			if (System.getProperty(t_str_extra) != null) {
				t_int_intent.putExtra(t_str_extra, System.getProperty(t_str_extra));
			}
		}
		s_registrarNavegador();
		Firma t_act = Robolectric.buildActivity(Firma.class, t_int_intent).setup().get();
		System.out.println("titulo: " + t_act.getTitle());
		System.out.println("inicio: " + f_str_toast());
		for (String t_str_accion : System.getProperty("acciones", "").split(",")) {
			if (t_str_accion.isEmpty()) {
				continue;
			}
			ShadowToast.reset();
			switch (t_str_accion) {
				case "firmar":
					s_trazar(t_act.t_fird_firmar);
					break;
				case "guardar":
					s_menu(t_act, R.id.mn_guardarFir);
					break;
				case "limpiar":
					s_menu(t_act, R.id.mn_limpiarFir);
					break;
				case "detalle":
					s_menu(t_act, R.id.mn_detalleFir);
					break;
				case "cancelar":
					s_menu(t_act, R.id.mn_cancelarFir);
					break;
				default:
					throw new IllegalArgumentException("accion desconocida: " + t_str_accion);
			}
			System.out.println(t_str_accion + ": " + f_str_toast());
		}
		Intent t_int_abierta = shadowOf(t_act).getNextStartedActivity();
		System.out.println("abre: " + (t_int_abierta == null ? "-" : t_int_abierta.getDataString()));
		System.out.println("terminada: " + t_act.isFinishing());
	}

	/** Chooses a menu item; after Guardar, waits for SegundoPlano to end and report. */
	static void s_menu(Firma p_act, int p_int_item) throws Exception {
		shadowOf(p_act).clickMenuItem(p_int_item);
		if (p_int_item == R.id.mn_guardarFir && p_act.t_obj_hilo.getStatus() != AsyncTask.Status.PENDING) {
			p_act.t_obj_hilo.get(60, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A browser for the return page, as a device has one. */
	static void s_registrarNavegador() {
		ComponentName t_cmp_navegador = new ComponentName("com.example.navegador", "com.example.navegador.Navegador");
		IntentFilter t_ift_filtro = new IntentFilter(Intent.ACTION_VIEW);
		t_ift_filtro.addDataScheme("http");
		t_ift_filtro.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(t_cmp_navegador);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(t_cmp_navegador, t_ift_filtro);
	}

	/** A touch down, move and up stroke across the pad. */
	static void s_trazar(android.view.View p_vie_pad) {
		long t_lng_t = SystemClock.uptimeMillis();
		p_vie_pad.dispatchTouchEvent(MotionEvent.obtain(t_lng_t, t_lng_t, MotionEvent.ACTION_DOWN, 40, 60, 0));
		p_vie_pad.dispatchTouchEvent(MotionEvent.obtain(t_lng_t, t_lng_t + 10, MotionEvent.ACTION_MOVE, 240, 200, 0));
		p_vie_pad.dispatchTouchEvent(MotionEvent.obtain(t_lng_t, t_lng_t + 20, MotionEvent.ACTION_UP, 240, 200, 0));
	}

	private static String f_str_toast() {
		return ShadowToast.getTextOfLatestToast() == null ? "-" : ShadowToast.getTextOfLatestToast().replace("\n", " / ");
	}
}
