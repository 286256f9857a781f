/*
 * Collects a handwritten signature for a record described by the launching intent, saves it as an
 * image and hands the upload to a SegundoPlano task. onCreate parses the "par", "det" and "reg"
 * extras into the task's public fields, so these are set before the task can run. The options menu
 * saves, clears, shows details or cancels. Saving writes the file through firmaDigital and then,
 * if the service reports itself online, starts the task, which uploads the stored files and
 * finishes this activity.
 */
package com.example.sammfirma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import dalratro.Miscelanea;
import dalratro.firmaDigital;
import dalratro.webservice;

public class Firma extends Activity {
	private Context cont_contexto;
	private String t_str_nombre="";
	private String t_str_parametro="";
	private String t_str_detalle="";
	/**
	 * Holds the record id, table, service URL, user and return URL for both the upload and the
	 * cancel path; it is created before any extras are read so those fields have somewhere to go.
	 */
	SegundoPlano t_obj_hilo=null;
	private ProgressDialog t_prd_dialogo;
	 firmaDigital t_fird_firmar;
	    
	    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cont_contexto=this;
		t_obj_hilo= new SegundoPlano(cont_contexto);   
			if(getIntent().getExtras()!=null)
        	{
				// "par" carries id|tabla|url|usuario, "det" the report details
        		t_str_parametro=getIntent().getExtras().getString("par","");
        		// Fields are filled only when at least four parts exist, otherwise they keep their
        		// empty defaults; for "42|ort_reportetecnico|url|7" the id is "42" and the user
        		// "7".
        		if(t_str_parametro.split("\\|").length>3)
        		{
        		t_obj_hilo.t_str_id=t_str_parametro.split("\\|")[0];
        		t_obj_hilo.t_str_tabla=t_str_parametro.split("\\|")[1];
        		t_obj_hilo.t_str_url=t_str_parametro.split("\\|")[2];
        		t_obj_hilo.t_str_usuario=t_str_parametro.split("\\|")[3];
        		}
				t_str_detalle=getIntent().getExtras().getString("det","");
				t_obj_hilo.t_str_urlregreso=getIntent().getExtras().getString("reg","");
        		// Base of the image file name, e.g. "mob-42_ort_reportetecnico"; with a malformed
        		// "par" it becomes "mob-_".
        		t_str_nombre="mob-"+t_obj_hilo.t_str_id+"_"+t_obj_hilo.t_str_tabla;
        		s_asignarTitulo(t_obj_hilo.t_str_tabla);
        		// Both extras need four "|" parts; if either is short no signature view is loaded,
        		// so the menu handler later sees a null t_fird_firmar.
        		if(t_str_parametro.split("\\|").length<4||t_str_detalle.split("\\|").length<4)
        		{
        			s_mensajeMalformado();
        		}else{
        			s_cargarFirma();
        		}
        	}else{
        		// Without extras the return URL is still empty, so s_finalizarAPP only deletes
        		// stored signatures and finishes.
        		s_mensajeMalformado();
				t_obj_hilo.s_finalizarAPP();
        	}
		
	}
	
	private void s_cargarFirma()
	{
		// A fresh view starts with an empty path, which is how the clear option works.
		t_fird_firmar=new firmaDigital(this,null);
		this.setContentView(t_fird_firmar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mn_fima, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		String t_str_mensaje="";
		// Only cancel still works when no signature view was loaded.
		if(t_fird_firmar==null&&item.getItemId()!=R.id.mn_cancelarFir)
		{
			s_mensajeMalformado();
			return true;
		}
        switch (item.getItemId()) {
            case R.id.mn_guardarFir:
               // The upload starts only when the image file was written.
               if(t_fird_firmar.f_bol_guardarfirma(t_str_nombre))
               {
            	   s_sincronizar();
               }else{
            	   t_str_mensaje= Miscelanea.f_str_textoArchivorecurso(this, R.string.error)+" ";
            	   Toast.makeText(this.cont_contexto,t_str_mensaje, Toast.LENGTH_LONG).show();
               }
                return true;
            case R.id.mn_limpiarFir:
            	s_cargarFirma();
                return true;
                
            case R.id.mn_detalleFir:
            	// Reads parts 0 to 3 of "det"; the view only exists when onCreate found at least
            	// four parts there.
            	t_str_mensaje=Miscelanea.f_str_textoArchivorecurso(this, R.string.ot)+" "+t_str_detalle.split("\\|")[0]+" \n"
            				+Miscelanea.f_str_textoArchivorecurso(this, R.string.detalle)+" "+t_str_detalle.split("\\|")[1]+" \n"
            				+Miscelanea.f_str_textoArchivorecurso(this, R.string.inicio)+" "+t_str_detalle.split("\\|")[2]+" \n"
            			    +Miscelanea.f_str_textoArchivorecurso(this, R.string.Duracion)+" "+t_str_detalle.split("\\|")[3];
            	Toast.makeText(this.cont_contexto,t_str_mensaje, Toast.LENGTH_LONG).show();
                return true;
                
            case R.id.mn_cancelarFir:
            	t_obj_hilo.s_finalizarAPP();
                return true;
                
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	private void  s_mensajeMalformado()
	{
		Toast.makeText(this.cont_contexto,Miscelanea.f_str_textoArchivorecurso(this, R.string.datosmalformados), Toast.LENGTH_LONG).show();
	}
	
	private void s_sincronizar()
	{
		webservice t_obj_servicio= new webservice(cont_contexto, t_obj_hilo.t_str_url);
		// When offline nothing happens and no message is shown here; the task checks connectivity
		// again on its worker thread.
		if(t_obj_servicio.f_bol_Online())
		{
			if(t_obj_hilo!=null)
			{	
				// The dialog is indeterminate and not cancelable; handing it to the task lets
				// onPostExecute or onCancelled dismiss it.
				t_prd_dialogo= ProgressDialog.show(cont_contexto,Miscelanea.f_str_textoArchivorecurso(this, R.string.pespere),Miscelanea.f_str_textoArchivorecurso(this, R.string.rfirreprote), true,false);
				t_obj_hilo.t_prd_dialogo=t_prd_dialogo;
				// An AsyncTask instance can be executed once; this one ends by finishing the
				// activity.
				t_obj_hilo.execute("");
				
			}
		} 
		
	}
	
	
	private void s_asignarTitulo(String p_str_tabla)
	{
		// Any other table keeps the default title.
		if(p_str_tabla.equals("ort_reportetecnico"))
		{
			this.setTitle(Miscelanea.f_str_textoArchivorecurso(this, R.string.firma)+" "+Miscelanea.f_str_textoArchivorecurso(this, R.string.ort_reportetecnico));	
		}
	}
}
