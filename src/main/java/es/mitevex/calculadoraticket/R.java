package es.mitevex.calculadoraticket;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int beer=0x7f020000;
        public static final int buscar_off=0x7f020001;
        public static final int buscar_on=0x7f020002;
        public static final int calcula=0x7f020003;
        public static final int capa_gourmet=0x7f020004;
        public static final int capa_sodexo=0x7f020005;
        public static final int capa_ticket=0x7f020006;
        public static final int ic_menu_about=0x7f020007;
        public static final int ic_menu_cheques=0x7f020008;
        public static final int ic_menu_delete3=0x7f020009;
        public static final int ic_menu_divisa=0x7f02000a;
        public static final int ic_menu_globe=0x7f02000b;
        public static final int ic_menu_list=0x7f02000c;
        public static final int ic_menu_map=0x7f02000d;
        public static final int ic_menu_moneda=0x7f02000e;
        public static final int ic_menu_preferences=0x7f02000f;
        public static final int ic_menu_preferences3=0x7f020010;
        public static final int ic_menu_quit=0x7f020011;
        public static final int ic_tab_calc4=0x7f020012;
        public static final int ic_tab_map3=0x7f020013;
        public static final int icono3=0x7f020014;
        public static final int marcador_google_maps=0x7f020015;
        public static final int note2=0x7f020016;
        public static final int pagar=0x7f020017;
    }
    public static final class id {
        public static final int principal2=0x7f090000;
        public static final int cabecera=0x7f090001;
        public static final int cabecera2=0x7f090002;
        public static final int botones=0x7f090003;
        public static final int cafe=0x7f090004;
        public static final int mail=0x7f090005;
        public static final int atras=0x7f090006;
        public static final int adView=0x7f090007;
        public static final int cargarestaurantes_off=0x7f090008;
        public static final int cargarestaurantes_on=0x7f090009;
        public static final int listado=0x7f09000a;
        public static final int preferencias=0x7f09000b;
        public static final int satelite=0x7f09000c;
        public static final int limpia=0x7f09000d;
        public static final int mapa=0x7f09000e;
        public static final int ticket=0x7f09000f;
        public static final int calcular=0x7f090010;
        public static final int pagar=0x7f090011;
        public static final int principal=0x7f090012;
        public static final int datos1=0x7f090013;
        public static final int comensales=0x7f090014;
        public static final int datos2=0x7f090015;
        public static final int valorticket=0x7f090016;
        public static final int datos3=0x7f090017;
        public static final int factura=0x7f090018;
        public static final int datos4=0x7f090019;
        public static final int maxTicket=0x7f09001a;
        public static final int eurosxpersona=0x7f09001b;
        public static final int ticketxpersona=0x7f09001c;
        public static final int total_te=0x7f09001d;
        public static final int soloticket=0x7f09001e;
        public static final int layout_root=0x7f09001f;
        public static final int titulo=0x7f090020;
        public static final int image=0x7f090021;
        public static final int nombre=0x7f090022;
        public static final int image_direccion=0x7f090023;
        public static final int direccion=0x7f090024;
        public static final int image_telefono=0x7f090025;
        public static final int telefono=0x7f090026;
        public static final int distancia=0x7f090027;
        public static final int llamar=0x7f090028;
        public static final int ir=0x7f090029;
        public static final int aceptar=0x7f09002a;
        public static final int text=0x7f09002b;
        public static final int boton=0x7f09002c;
        public static final int pro=0x7f09002d;
        public static final int etiqueta=0x7f09002e;
        public static final int ncheques=0x7f09002f;
        public static final int valorcheque=0x7f090030;
        public static final int btn_acepta=0x7f090031;
        public static final int btn_cancela=0x7f090032;
        public static final int efectivo=0x7f090033;
        public static final int btn_cheque=0x7f090034;
        public static final int btn_efectivo=0x7f090035;
        public static final int menuAcercaDe=0x7f090036;
        public static final int menuTipoTicket=0x7f090037;
        public static final int subTipoTicket=0x7f090038;
        public static final int gourmet=0x7f090039;
        public static final int sodexo=0x7f09003a;
        public static final int menuAjustes=0x7f09003b;
        public static final int subAjustesDivisa=0x7f09003c;
        public static final int divisaeuro=0x7f09003d;
        public static final int divisadolar=0x7f09003e;
        public static final int divisalibra=0x7f09003f;
        public static final int divisareal=0x7f090040;
        public static final int menuSalir=0x7f090041;
    }
    public static final class array {
        public static final int tipos_tickets_values=0x7f060000;
        public static final int tipos_tickets=0x7f060001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int about=0x7f070001;
        public static final int about1=0x7f070002;
        public static final int about2=0x7f070003;
        public static final int invita_cafe=0x7f070004;
        public static final int envia_mail=0x7f070005;
        public static final int salir=0x7f070006;
        public static final int calcular=0x7f070007;
        public static final int pagar=0x7f070008;
        public static final int comensales=0x7f070009;
        public static final int valor_ticket=0x7f07000a;
        public static final int factura=0x7f07000b;
        public static final int efectivoxpersona=0x7f07000c;
        public static final int por_persona=0x7f07000d;
        public static final int y=0x7f07000e;
        public static final int total_persona=0x7f07000f;
        public static final int ajustes=0x7f070010;
        public static final int quieresSalir=0x7f070011;
        public static final int si=0x7f070012;
        public static final int no=0x7f070013;
        public static final int limpia=0x7f070014;
        public static final int cargaSatelite=0x7f070015;
        public static final int cargaMapa=0x7f070016;
        public static final int infoMapa=0x7f070017;
        public static final int resultados=0x7f070018;
        public static final int propina=0x7f070019;
        public static final int maxTicket=0x7f07001a;
        public static final int maxTicket2=0x7f07001b;
        public static final int soloTicket=0x7f07001c;
        public static final int y_dejaras=0x7f07001d;
        public static final int aceptar=0x7f07001e;
        public static final int cancelar=0x7f07001f;
        public static final int efectivo=0x7f070020;
        public static final int cheque=0x7f070021;
        public static final int add_efectivo=0x7f070022;
        public static final int add_cheque=0x7f070023;
        public static final int recuento=0x7f070024;
        public static final int ncheques=0x7f070025;
        public static final int factura_a_pagar=0x7f070026;
        public static final int resta_pagar=0x7f070027;
        public static final int divisa=0x7f070028;
        public static final int euro=0x7f070029;
        public static final int dolar=0x7f07002a;
        public static final int libra=0x7f07002b;
        public static final int real=0x7f07002c;
        public static final int api_map_emulador=0x7f07002d;
        public static final int api_map_mitevex=0x7f07002e;
        public static final int api_map_portatil=0x7f07002f;
        public static final int api_map_gas=0x7f070030;
        public static final int infoMapa2=0x7f070031;
        public static final int proversion=0x7f070032;
    }
    public static final class xml {
        public static final int preferencias=0x7f040000;
    }
    public static final class menu {
        public static final int menumapa=0x7f080000;
        public static final int menumapa_copia=0x7f080001;
        public static final int menuprincipal=0x7f080002;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int buscador=0x7f030001;
        public static final int calculadora=0x7f030002;
        public static final int info=0x7f030003;
        public static final int infopro=0x7f030004;
        public static final int listado=0x7f030005;
        public static final int listado_restaurantes=0x7f030006;
        public static final int pago_cheque=0x7f030007;
        public static final int pago_efectivo=0x7f030008;
        public static final int pago_lista=0x7f030009;
        public static final int tab=0x7f03000a;
    }
    public static final class raw {
        public static final int db_calc_aa=0x7f050000;
        public static final int db_calc_ab=0x7f050001;
        public static final int db_calc_ac=0x7f050002;
        public static final int db_calc_ad=0x7f050003;
        public static final int db_calc_ae=0x7f050004;
        public static final int db_calc_af=0x7f050005;
    }
}
