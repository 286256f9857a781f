/*
 * Sends the stored signature images for one record to the web service and returns the service's
 * answer. Each qualifying file in the private "firma" directory is decoded, re-encoded as JPEG and
 * passed to webservice.f_str_enviarAdjuntos.
 */
package dalratro;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class sincronizacion{
	webservice t_obj_servicio=null;
	private String t_str_ip="";
	private static String t_str_formatoFecha="yyyy-MM-dd'T'hh:mm:ss";
	Context t_con_context;
	Context t_con_contextBD;
	
	public sincronizacion(Context p_con_contextBD, Context p_con_context, String p_str_ip)
	{
		t_con_contextBD=p_con_contextBD;
		t_con_context=p_con_context;
		t_str_ip=p_str_ip;
		t_obj_servicio= new webservice(t_con_context, t_str_ip);
	}
	

	
	public String f_str_enviarFirmas(String p_str_tabla, Integer p_int_idObjeto, Integer p_int_usuario)
	{
		String t_str_ruta= new ContextWrapper(t_con_context).getDir("firma", Context.MODE_PRIVATE).getPath();
		Bitmap t_bit=null;
		// Each send overwrites this, so only the last file's reply is returned, and "" when
		// nothing was sent.
		String t_str_result="";
		try
		{

			if(new File(t_str_ruta).listFiles()!=null)
			{	
				for(File t_fl_item:new File(t_str_ruta).listFiles())
				{
					// files under 1 KB are discarded, signature files are sent and removed unless the send failed
					if(t_fl_item.length()/1024==0)
					{
						t_fl_item.delete();
					}else{
						// Files whose name contains "Y" are skipped and kept.
						if(!t_fl_item.getName().contains("Y") && t_fl_item.getName().contains("fir"))
						{
				    		 t_bit = BitmapFactory.decodeFile(t_fl_item.getPath());
							ByteArrayOutputStream t_by= new ByteArrayOutputStream() ;
							t_bit.compress(Bitmap.CompressFormat.JPEG, 95, t_by);
							t_str_result=t_obj_servicio.f_str_enviarAdjuntos(t_by, p_str_tabla,p_int_idObjeto,p_int_usuario);
							t_by.close();
							// Any reply not starting with "error:" counts as delivered.
							if(!t_str_result.startsWith("error:"))
							{
								t_fl_item.delete();
							}
						}
					}
				}	
			}	
		}
		catch(Exception ex)
		{
			if(ex.getMessage()!=null)
			{
				Log.e("enviarFirmas", ex.getMessage());
			}
			// An exception ends the loop, so files not yet reached stay on disk.
			t_str_result="error:"+ex.toString();
		}
		return t_str_result;
	}
	
	
}
