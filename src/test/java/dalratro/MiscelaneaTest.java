/*
 * Robolectric tests of static helpers in Miscelanea: parsing and formatting dates, listing the
 * seven days of a week, the 14-digit code, checks on numbers, masked text, hours and dates,
 * renaming a file, shrinking a bitmap, stamping a date on it and loading a bundled font.
 */
package dalratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscelaneaTest {
	@Rule
	public TemporaryFolder t_tmp = new TemporaryFolder();

	@Test
	public void fechas() {
		// A pattern with no time part parses to midnight, so the date comes back as 00:00.
		assertEquals("2026-12-16 00:00", Miscelanea.f_str_convertirFecha(Miscelanea.f_dat_convertirStrDat("2026-12-16", "yyyy-MM-dd"), "yyyy-MM-dd HH:mm"));
		// Text that does not match the pattern gives null instead of throwing.
		assertNull(Miscelanea.f_dat_convertirStrDat("16/12", "yyyy-MM-dd"));
		// a Monday, a Wednesday and a Sunday all belong to the week of Monday 14 to Sunday 20
		for (String t_str_dia : new String[] { "2026-12-14", "2026-12-16", "2026-12-20" }) {
			// Whatever day is passed, the list starts on that week's Monday.
			List<java.util.Date> t_arr_semana = Miscelanea.f_dat_obtenerFechasSemana(Miscelanea.f_dat_convertirStrDat(t_str_dia, "yyyy-MM-dd"));
			assertEquals(7, t_arr_semana.size());
			for (int t_int_i = 0; t_int_i < 7; t_int_i++) {
				assertEquals("2026-12-" + (14 + t_int_i), Miscelanea.f_str_convertirFecha(t_arr_semana.get(t_int_i), "yyyy-MM-dd"));
			}
		}
		assertTrue(Miscelanea.f_str_obtenerCodigo().matches("\\d{14}"));
	}

	@Test
	public void validaciones() {
		assertTrue(Miscelanea.f_bol_esnumero("15"));
		assertFalse(Miscelanea.f_bol_esnumero("abc"));
		// Null counts as not a number and does not throw.
		assertFalse(Miscelanea.f_bol_esnumero(null));
		// In the mask each '0' stands for a digit and every other character must match exactly,
		// with the same length. The next lines fail on a wrong separator, on a short year and on a
		// slash in the wrong place.
		assertTrue(Miscelanea.f_bol_validarDato("16/12/2026", "00/00/0000"));
		assertFalse(Miscelanea.f_bol_validarDato("16-12-2026", "00/00/0000"));
		assertFalse(Miscelanea.f_bol_validarDato("16/12/26", "00/00/0000"));
		assertFalse(Miscelanea.f_bol_validarDato("16/122026/", "00/00/0000"));
		// Hours run from 0 to 23 and minutes from 0 to 59, and the next lines fail just past each
		// bound.
		assertTrue(Miscelanea.f_bol_validarHora(0, 59));
		assertTrue(Miscelanea.f_bol_validarHora(23, 0));
		assertFalse(Miscelanea.f_bol_validarHora(24, 0));
		assertFalse(Miscelanea.f_bol_validarHora(-1, 0));
		assertFalse(Miscelanea.f_bol_validarHora(12, 60));
		// 16 cannot be a month, so the valid text shows that the order is month/day/year.
		assertTrue(Miscelanea.f_bol_validarFecha("12/16/2026"));
		assertFalse(Miscelanea.f_bol_validarFecha("no es fecha"));
	}

	@Test
	public void archivosImagenesYFuente() throws Exception {
		File t_fil = t_tmp.newFile("fir_a.jpg");
		// Renames within the same folder; the old name must be gone afterwards.
		assertTrue(Miscelanea.f_bol_cambiarNombreArchivo(t_fil, "fir_b.jpg"));
		assertTrue(new File(t_tmp.getRoot(), "fir_b.jpg").exists() && !t_fil.exists());

		Bitmap t_bip = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
		t_bip.eraseColor(Color.WHITE);
		// Halving 500x300 to 250x150 maps this pixel to (249,149); an exact BLACK there and WHITE
		// next to it show that pixels are sampled without blending into grey.
		t_bip.setPixel(498, 298, Color.BLACK);
		Bitmap t_bip_reducida = Miscelanea.f_bip_reducir(t_bip, 250, 150);
		assertEquals(250, t_bip_reducida.getWidth());
		assertEquals(150, t_bip_reducida.getHeight());
		assertEquals(Color.BLACK, t_bip_reducida.getPixel(249, 149));
		assertEquals(Color.WHITE, t_bip_reducida.getPixel(248, 148));

		Paint t_pai = new Paint();
		t_pai.setColor(Color.BLACK);
		Miscelanea.f_bip_agregarFecha(t_bip_reducida, t_pai);
		int t_int_oscuros = 0;
		// The date stamp is expected in the bottom-left corner, within x 0 to 119 and y 130 to
		// 149; more than 50 dark pixels there show that it was drawn.
		for (int t_int_x = 0; t_int_x < 120; t_int_x++) {
			for (int t_int_y = 130; t_int_y < 150; t_int_y++) {
				t_int_oscuros += Color.red(t_bip_reducida.getPixel(t_int_x, t_int_y)) < 100 ? 1 : 0;
			}
		}
		assertTrue(t_int_oscuros > 50);

		// The font is looked up by file name, and a result other than null means the file was
		// found.
		assertNotNull(Miscelanea.f_tyf_obtenerfuente(RuntimeEnvironment.getApplication(), Miscelanea.fuentes.tt0292m_ + ".ttf"));
	}
}
