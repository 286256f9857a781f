/*
 * Static helpers for the signature screen and upload code: reading string resources, parsing and
 * formatting dates, loose format checks, renaming files, scaling bitmaps and stamping them with
 * the time. No method keeps state; the only shared value is the compiled digit pattern. The two
 * image helpers run in sequence when a signature is saved, one resizing the captured drawing and
 * the other writing the current date and time onto it.
 */
package dalratro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class Miscelanea {
	
	public static Date f_dat_convertirStrDat(String p_str_date, String p_str_formato)
	{
		SimpleDateFormat t_daf_fecha= new SimpleDateFormat(p_str_formato);
		// Stays null when parsing fails; the error is only logged.
		Date t_dat_fecha=null;
		try
		{
			t_dat_fecha=  t_daf_fecha.parse(p_str_date);
		}catch(ParseException e)
		{
			Log.e("Miscelanea-f_dat_convertirStrDat", e.getMessage());
		}
		return t_dat_fecha;
	}
	
	private static final Pattern t_numero = Pattern.compile("\\d");

    public static Boolean f_bol_esnumero(String p_str_texto) 
   	{
       // find makes this true when any digit appears, so "a1" passes while "" and null fail.
       return p_str_texto != null && t_numero.matcher(p_str_texto).find();
    }
    
    public static String f_str_convertirFecha(Date p_dat_dato, String p_str_formato)
    {
    	SimpleDateFormat t_sdf_datp=new SimpleDateFormat(p_str_formato);
    	return t_sdf_datp.format(p_dat_dato);
    }
    
    public static Typeface f_tyf_obtenerfuente(Context p_con_contexto, String p_str_fuente )
    {
    	return Typeface.createFromAsset(p_con_contexto.getAssets(),p_str_fuente);
    }
    
    public static String  f_str_textoArchivorecurso(Activity p_act_activity,int p_int_idRecurso )
    {
    	return p_act_activity.getResources().getString(p_int_idRecurso);
    }
    
    public static Boolean f_bol_validarDato(String p_str_dato, String p_str_formato)
    {
    	Boolean t_bol_validado=false;
    	// the first non-digit character of the format is taken as separator
    	String t_str_separador="";
    	for(int i=0;i<p_str_formato.length();i++)
    	{
    		// For format "01/01/2000" the first non-digit is "/", which becomes the separator.
    		if(!f_bol_esnumero(String.valueOf(p_str_formato.trim().toCharArray()[i])))
    		{
    			t_str_separador=String.valueOf(p_str_formato.trim().toCharArray()[i]);
    			break;
    		}
    	}
    	// Continuing that example, "12/05/2023" has the same length, contains "/" and splits into
    	// three parts like the format, so it passes; "12-05-2023" fails for lacking "/". The
    	// backslash escape lets "." or "|" act as separators in split's regex.
    	if(p_str_dato.length()==p_str_formato.length())
    	{
    		if(p_str_dato.contains(t_str_separador))
    		{
    			if(p_str_dato.split("\\"+t_str_separador).length==p_str_formato.split("\\"+t_str_separador).length)
    			{	
    				t_bol_validado=true;
    			}
    		}   		
    	
    	}
    	return t_bol_validado;
    }
    
    public static Boolean f_bol_validarHora(Integer p_int_hora, Integer p_int_minuto)
    {
    	// Both ranges are inclusive: hours 0 to 23, minutes 0 to 59.
    	return (p_int_hora<=23&&p_int_hora>=0)&&(p_int_minuto<=59&&p_int_minuto>=0);
    }
    
    public static Boolean f_bol_validarFecha(String p_str_fecha)
    {
    	Boolean t_bol_valido=false;
    	try
    	{
    		// Date.parse throws IllegalArgumentException on text it cannot read; the parsed value
    		// itself is discarded.
    		Date.parse(p_str_fecha);
    		t_bol_valido=true;
    	}catch(Exception e)
    	{
    		t_bol_valido=false;	
    	}
    	
    	return t_bol_valido;
    }
    
    public static Boolean f_bol_cambiarNombreArchivo(File p_fil_archivo, String p_str_nombreNuevo)
    {
    	// The target path is made by replacing the name text inside the full path, so "/d/a.jpg"
    	// renamed to "b.jpg" becomes "/d/b.jpg"; the result is renameTo's outcome.
    	return  p_fil_archivo.renameTo(
    			new File(
    					p_fil_archivo.getPath().replace(
    							p_fil_archivo.getName(), p_str_nombreNuevo)));
    }
    
    public static String f_str_obtenerCodigo()
    {
    	SimpleDateFormat t_sdf_formato=new SimpleDateFormat("yyyyMMddHHmmss");
    	// A 14-digit timestamp with one-second resolution, used to keep saved file names apart.
    	return t_sdf_formato.format(new Date());
    }
    
    public static Bitmap f_bip_reducir(Bitmap p_bip_original,Integer p_int_width,Integer p_int_height)
    {
    	// nearest-neighbour scaling to the requested size
    	double t_dbl_x=p_bip_original.getWidth()/(double)p_int_width;
    	// The ratios map each target pixel to a source pixel: shrinking 500x300 to 250x150 gives
    	// 2.0 on both axes, so target (10,20) copies source (20,40); flooring keeps indexes inside
    	// the source.
    	double t_dbl_y=p_bip_original.getHeight()/(double)p_int_height;
    	Bitmap t_bip_temp=Bitmap.createBitmap(p_int_width, p_int_height, Bitmap.Config.ARGB_8888);
    	for(int t_int_w=0; t_int_w<t_bip_temp.getWidth();t_int_w++)
    	{
    		for(int t_int_h=0; t_int_h<t_bip_temp.getHeight();t_int_h++)
        	{
    			t_bip_temp.setPixel(t_int_w, t_int_h, p_bip_original.getPixel((int)Math.floor(t_int_w*t_dbl_x),(int)Math.floor((t_int_h*t_dbl_y))));
        	}
    	}
    	return t_bip_temp;
    }
    
    public static Bitmap f_bip_agregarFecha(Bitmap p_bip_original,Paint p_pai_paint)
    {
    	// Draws onto the bitmap it receives, which must therefore be mutable; the one from
    	// f_bip_reducir is newly created and so qualifies.
    	Canvas t_can = new Canvas(p_bip_original);
    	// These settings remain on the caller's Paint after the call.
    	p_pai_paint.setStrokeWidth(2);
    	p_pai_paint.setTextScaleX(.7f);
    	p_pai_paint.setStrokeJoin(Paint.Join.BEVEL);
    	p_pai_paint.setTextSize(15);
    	// The text starts 2 px from the left edge with its baseline 5 px above the bottom.
    	t_can.drawText(f_str_convertirFecha(new Date(),"yyyy-MM-dd HH:mm"), 2, t_can.getHeight()-5, p_pai_paint);
    	return p_bip_original;
    }
    
    
    public static ArrayList<Date> f_dat_obtenerFechasSemana(Date p_dat_fecha)
    {
    	// Works on a copy so the caller's Date is unchanged; both branches return seven dates,
    	// Monday to Sunday of the input's week.
    	Date t_dat_fecha=(Date)p_dat_fecha.clone();
    	ArrayList<Date> t_arr_fechas=new ArrayList<Date>();
    	// getDay is 0 for Sunday, so a Sunday steps back six days to its Monday, e.g. from the
    	// 14th to the 8th.
    	if(t_dat_fecha.getDay()==0)
    	{
        	t_dat_fecha.setDate(t_dat_fecha.getDate()-(t_dat_fecha.getDay()+6));
        	
        	// Adds Monday through Saturday; the loop stops on reaching Sunday, which is added
        	// after it.
        	while(t_dat_fecha.getDay()>=1)
        	{
        		t_arr_fechas.add((Date)t_dat_fecha.clone());
        		t_dat_fecha.setDate(t_dat_fecha.getDate()+1);
        	}
        	t_arr_fechas.add((Date)t_dat_fecha.clone());
        	return t_arr_fechas;
    	}else{
    		// Other days go back getDay-1 days to Monday: a Wednesday (3) goes back two.
    		t_dat_fecha.setDate(t_dat_fecha.getDate()-(t_dat_fecha.getDay()-1));
        	
        	t_arr_fechas.add((Date)t_dat_fecha.clone());
        	// Each pass advances one day and adds it, ending right after Sunday (getDay 0) is
        	// added.
        	while(t_dat_fecha.getDay()>=1)
        	{
        		t_dat_fecha.setDate(t_dat_fecha.getDate()+1);
        		t_arr_fechas.add((Date)t_dat_fecha.clone());
        	}
        	return t_arr_fechas;
    	}
    	
    }
    
   
	 public enum fuentes
	    {
	    	tt0292m_
	    }
	 
	 public enum semana
	    {
	    	Lunes,
	    	Martes,
	    	Miercoles,
	    	Jueves,
	    	Viernes,
	    	Sabado,
	    	Domingo
	    }	
	 
	 	
}
