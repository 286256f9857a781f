/*
 * Runs the signature upload off the UI thread, then reports the result and closes the calling
 * activity. The caller fills the public id, table, URL, user, return URL and dialog fields before
 * execute. doInBackground sends the stored images through sincronizacion, and onPostExecute picks
 * a toast from the returned text and calls s_finalizarAPP. That method doubles as the cancel path:
 * it opens the return URL when one is set, deletes stored signature files, clears the fields and
 * finishes the activity, so the context given must be an Activity.
 */
package com.example.sammfirma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import dalratro.Miscelanea;
import dalratro.sincronizacion;
import dalratro.webservice;

public class SegundoPlano extends AsyncTask <String,Void,Object>
{

	private Context t_con_contextoBD;
	/**
	 * Carries the upload reply or the no-network text from the worker thread to onPostExecute.
	 */
	public String t_str_resultado = "";
	private Context t_con_contexto;
	public ProgressDialog t_prd_dialogo;
	public String t_str_id="";
	public String t_str_tabla ="";
	public String t_str_usuario="";
	public String t_str_url="";
	public String t_str_urlregreso="";
	
	public SegundoPlano(Context p_con_contexto) 
	{
		t_con_contexto=p_con_contexto;
		
	}

	@Override
	protected Integer doInBackground(String... args) {
		
		webservice t_obj_servicio= new webservice(t_con_contexto, t_str_url);
		if(t_obj_servicio.f_bol_Online())
		{
			s_sincronizarAdjuntos();
			
		} else{
			 t_str_resultado=Miscelanea.f_str_textoArchivorecurso((Activity) t_con_contexto, R.string.nored);
		}
		// onPostExecute ignores this value; the outcome travels in t_str_resultado.
		return 1;
	}
	@Override
	protected void onPostExecute(Object result)
	{
		
		if(t_prd_dialogo!=null)
		{
			t_prd_dialogo.dismiss();
		}
		String t_str_mensaje=t_str_resultado;
		// A result without "ok" that is not the no-network text gets the "registrado" prefix; an
		// empty result, as when no file was sent, shows the prefix alone.
		if(!t_str_resultado.contains("ok")&&!t_str_resultado.equals(Miscelanea.f_str_textoArchivorecurso((Activity) t_con_contexto, R.string.nored)))
		{
			t_str_mensaje=Miscelanea.f_str_textoArchivorecurso((Activity) t_con_contexto, R.string.registrado)+t_str_resultado;
			
		}
		
		if(t_str_resultado.contains("fallo"))
		{
			// A result such as "fallo|sin id" shows only "sin id".
			Toast.makeText(this.t_con_contexto,t_str_resultado.split("\\|")[1], Toast.LENGTH_LONG).show();
		}else if(!t_str_resultado.contains("ok"))
		{
			Toast.makeText(this.t_con_contexto,t_str_mensaje, Toast.LENGTH_LONG).show();
		}else
		{
			Toast.makeText(this.t_con_contexto,Miscelanea.f_str_textoArchivorecurso((Activity) t_con_contexto, R.string.exitosa), Toast.LENGTH_LONG).show();
		}
        
        
        s_finalizarAPP();
		super.onPostExecute(result);
	}
	
	
	 private void s_sincronizarAdjuntos()
	 {
			sincronizacion t_obj_sync= new sincronizacion(t_con_contextoBD, t_con_contexto, t_str_url);
			// Both values come from the "par" extra and must parse as integers.
			t_str_resultado=t_obj_sync.f_str_enviarFirmas(t_str_tabla,Integer.parseInt(t_str_id), Integer.parseInt(t_str_usuario));
	 }
	 
	 
	 @Override
	 protected void onCancelled() {
		 if(t_prd_dialogo!=null)
		{
			t_prd_dialogo.dismiss();
		}
	 }
	 
	 public void s_finalizarAPP()
	 {
		 if(!t_str_urlregreso.equals(""))
			{
				String t_str_link="";
				
				// without a query string, the id is appended as the parameter the return page expects
				if(!t_str_urlregreso.contains("?"))
				{
					
					
					// Both checks run, so a URL containing both "mob" and "forms" ends with
					// "?id="; with "mob" and id 42 the link ends in "?r=42", and with neither word
					// it stays empty.
					if(t_str_urlregreso.contains("mob"))
					{
						t_str_link=t_str_urlregreso+"?r="+t_str_id;
					}
					
					if(t_str_urlregreso.contains("forms"))
					{
						t_str_link=t_str_urlregreso+"?id="+t_str_id;
					}
				}else{
					t_str_link=t_str_urlregreso;
				}
				
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(t_str_link));
				// The link is opened only if some installed activity can handle it.
				if (intent.resolveActivity(((Activity) t_con_contexto).getPackageManager()) != null) {
					((Activity) t_con_contexto).startActivity(intent);
				}
			}
		 // Stored signatures are removed whether or not they were uploaded.
		 s_limpiarfirmas();
		 s_limpiardatos();
		 ((Activity) t_con_contexto).finish();
	 }
	 
	 private void s_limpiardatos()
	 {
		 t_str_id="";
		 t_str_tabla ="";
		 t_str_url="";
		 t_str_usuario="";
		 t_str_urlregreso="";
	 }
	 
	 private void s_limpiarfirmas(){
			String  t_str_ruta= new ContextWrapper(this.t_con_contexto).getDir("firma", Context.MODE_PRIVATE).getPath();
			try
			{
				if(new File(t_str_ruta).listFiles()!=null)
				{	
					for(File t_fl_item:new File(t_str_ruta).listFiles())
					{
						t_fl_item.delete();
					}
				}	
		  }catch(Exception e)
		  {
		  	 if(e.getMessage()!=null){
		  		 Log.e("enviarFirmas", e.getMessage());
		  	 }
		  		
		  }
		}
	
		
	
	
}
