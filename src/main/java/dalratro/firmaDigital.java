/*
 * A custom view that records finger strokes into one Path, draws them black on white and can save
 * what it shows as a small JPEG in the app's private "firma" directory. Touch events extend the
 * path and invalidate triggers onDraw. The enabled drawing cache supplies the bitmap that
 * f_bol_guardarfirma scales to 250x150, stamps with the date and writes. f_bol_firmaRegistrada
 * scans the same directory for a file that names a given report.
 */
package dalratro;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class firmaDigital extends View 
{

	private Paint t_pai_paint;
	private Path t_pat_path;
	private Context t_con_contexto;
	private String t_str_ruta="firma";
	
	public firmaDigital(Context p_con_context, AttributeSet attrs) {
		super(p_con_context, attrs);
		// Saving reads the rendered signature from getDrawingCache, which this enables.
		this.setDrawingCacheEnabled(true);
		t_pai_paint= new Paint();
		// All strokes accumulate in this one path and nothing here resets it, so clearing means
		// building a new view.
		t_pat_path= new Path();
		t_con_contexto=p_con_context;
		t_pai_paint.setAntiAlias(true);
		t_pai_paint.setStrokeWidth(6f);
		t_pai_paint.setColor(Color.BLACK);
		t_pai_paint.setStyle(Paint.Style.STROKE);
		t_pai_paint.setStrokeJoin(Paint.Join.ROUND);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(t_pat_path, t_pai_paint);
		
		
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean use= true;
		float t_fl_X=event.getX();
		float t_fl_Y=event.getY();
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN: 
				// Handling the down event and returning true makes the view receive the following
				// move and up events; each down starts a new stroke without joining the last one.
				t_pat_path.moveTo(t_fl_X, t_fl_Y);
				break;
			case MotionEvent.ACTION_MOVE:
				t_pat_path.lineTo(t_fl_X, t_fl_Y);
				// falls through to redraw
			case MotionEvent.ACTION_UP:
				invalidate();
				break;
			default:
				use=false;
				break;
		}
		
		return use;
	}
	
	
	public boolean f_bol_guardarfirma(String p_str_nombre)
	{
		boolean firmaguardada=false;
		try
		{
			// getDir creates the directory when needed; the trailing slash lets the file name be
			// appended directly.
			String t_str_ruta= new ContextWrapper(this.t_con_contexto).getDir(this.t_str_ruta, Context.MODE_PRIVATE).getPath()+"/";
			if(!new File(t_str_ruta).exists())
			{
				new File(t_str_ruta).mkdir();
			}
			// For name "mob-42_ort_reportetecnico" the file is "fir_mob-42_ort_reportetecnico_"
			// plus the 14-digit code plus ".jpg".
			File t_fil_firma= new File(t_str_ruta+"fir_"+p_str_nombre+"_"+ Miscelanea.f_str_obtenerCodigo()+ ".jpg");
			File t_fil_padre= t_fil_firma.getCanonicalFile().getParentFile();
			// Names that resolve outside the directory, such as ones containing "../", are refused
			// and false is returned.
			if(t_fil_padre==null || !t_fil_padre.equals(new File(t_str_ruta).getCanonicalFile()))
			{
				return firmaguardada;
			}
			t_fil_firma.createNewFile();
			Bitmap t_bip= this.getDrawingCache();
			t_bip=Miscelanea.f_bip_reducir(t_bip, 250, 150);
			t_bip=Miscelanea.f_bip_agregarFecha(t_bip, t_pai_paint);
			
			
		   
			if(t_bip!=null)
			{
				 FileOutputStream t_filo_out= new FileOutputStream(t_fil_firma);
				 t_bip.compress(Bitmap.CompressFormat.JPEG, 95, t_filo_out);
					
					if (t_filo_out != null) 
					{
						t_filo_out.flush();
						t_filo_out.close();
						firmaguardada=true;
					}
			}	
		}catch(Exception e)
		{
			Log.e("s_guardarfirma",e.toString()+"-"+ e.getMessage());
		}
		
		return firmaguardada;
	}
	
	public Boolean f_bol_firmaRegistrada(Integer p_int_reporte)
	{
		Boolean t_bol_enc=false;
		try
		{
			String t_str_ruta= new ContextWrapper(this.t_con_contexto).getDir(this.t_str_ruta, Context.MODE_PRIVATE).getPath();
			if(new File(t_str_ruta).listFiles()!=null)
			{	
				for(File t_fl_item:new File(t_str_ruta).listFiles())
				{
					// files under 1 KB are discarded as empty
					if(t_fl_item.length()/1024==0)
					{
						t_fl_item.delete();
					}else{
						// For "fir_mob-42_ort_reportetecnico_<code>.jpg" the second "_" part is
						// "mob-42", which matches report 42.
						if(t_fl_item.getName().split("\\_")[1].equals("mob-"+p_int_reporte.toString()))
						{
							t_bol_enc=true;
						}	
					}
					
				}
			}	
	  }catch(Exception e)
	  {
	  	 if(e.getMessage()!=null){
	  		 Log.e("enviarFirmas", e.getMessage());
	  	 }
	  		
	  }
		return t_bol_enc;
	}

}
