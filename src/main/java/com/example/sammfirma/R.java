package com.example.sammfirma;


public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int azulsamm=0x7f050000;
    }
    public static final class drawable {
        public static final int botoncancelar=0x7f020000;
        public static final int botonguardar=0x7f020001;
        public static final int botonlimpiar=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icnsamm=0x7f020004;
        public static final int reporte=0x7f020005;
    }
    public static final class id {
        public static final int lyt_firma=0x7f080000;
        public static final int mn_cancelarFir=0x7f080004;
        public static final int mn_detalleFir=0x7f080003;
        public static final int mn_guardarFir=0x7f080001;
        public static final int mn_limpiarFir=0x7f080002;
    }
    public static final class layout {
        public static final int firma=0x7f030000;
    }
    public static final class menu {
        public static final int mn_fima=0x7f070000;
    }
    public static final class string {
        public static final int Duracion=0x7f04000e;
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f040008;
        public static final int datosmalformados=0x7f04000f;
        public static final int detalle=0x7f04000b;
        public static final int error=0x7f040005;
        public static final int exitosa=0x7f040003;
        public static final int firma=0x7f04000a;
        public static final int guardar=0x7f040007;
        public static final int inicio=0x7f04000d;
        public static final int limpia=0x7f040006;
        public static final int nored=0x7f040001;
        public static final int ort_reportetecnico=0x7f040010;
        public static final int ot=0x7f04000c;
        public static final int pespere=0x7f040004;
        public static final int registrado=0x7f040002;
        public static final int rfirreprote=0x7f040009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
