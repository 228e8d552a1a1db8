package com.lantenex.app;

public final class R {

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int pulse_glow = 2130772018;
        public static int slide_up = 2130772019;

        private anim() {
        }
    }

    public static final class attr {
        public static int chart_fill_color = 2130903228;
        public static int chart_label = 2130903229;
        public static int chart_line_color = 2130903230;
        public static int chart_max_points = 2130903231;
        public static int flow_discharge_color = 2130903571;
        public static int flow_power_kw = 2130903586;
        public static int flow_regen_color = 2130903587;
        public static int gauge_arc_width = 2130903611;
        public static int gauge_color_end = 2130903612;
        public static int gauge_color_mid = 2130903613;
        public static int gauge_color_start = 2130903614;
        public static int gauge_label = 2130903615;
        public static int gauge_max = 2130903616;
        public static int gauge_min = 2130903617;
        public static int gauge_unit = 2130903618;
        public static int gauge_value = 2130903619;

        private attr() {
        }
    }

    public static final class color {
        public static int base = 2131034145;
        public static int blue = 2131034146;
        public static int bottom_nav_active = 2131034147;
        public static int bottom_nav_color = 2131034148;
        public static int bottom_nav_inactive = 2131034149;
        public static int colorBackground = 2131034168;
        public static int colorError = 2131034169;
        public static int colorOnPrimary = 2131034170;
        public static int colorOnSecondary = 2131034171;
        public static int colorOnSurface = 2131034172;
        public static int colorPrimary = 2131034173;
        public static int colorPrimaryVariant = 2131034174;
        public static int colorSecondary = 2131034175;
        public static int colorSurface = 2131034176;
        public static int crust = 2131034188;
        public static int dark_bg_card = 2131034189;
        public static int dark_bg_card_end = 2131034190;
        public static int dark_bg_primary = 2131034191;
        public static int dark_bg_secondary = 2131034192;
        public static int dark_surface = 2131034193;
        public static int dark_surface_elevated = 2131034194;
        public static int electric_blue = 2131034237;
        public static int electric_blue_dark = 2131034238;
        public static int electric_blue_glow = 2131034239;
        public static int electric_blue_glow_strong = 2131034240;
        public static int flamingo = 2131034243;
        public static int gauge_cold = 2131034246;
        public static int gauge_danger = 2131034247;
        public static int gauge_good = 2131034248;
        public static int gauge_hot = 2131034249;
        public static int gauge_warn = 2131034250;
        public static int green = 2131034251;
        public static int ic_launcher_background = 2131034254;
        public static int ice_blue = 2131034255;
        public static int lavender = 2131034256;
        public static int mantle = 2131034689;
        public static int maroon = 2131034690;
        public static int mauve = 2131034855;
        public static int neon_cyan = 2131034911;
        public static int overlay0 = 2131034914;
        public static int overlay1 = 2131034915;
        public static int peach = 2131034916;
        public static int pink = 2131034917;
        public static int power_discharge = 2131034918;
        public static int power_regen = 2131034919;
        public static int red = 2131034929;
        public static int rosewater = 2131034932;
        public static int sapphire = 2131034933;
        public static int sky = 2131034938;
        public static int subtext0 = 2131034939;
        public static int subtext1 = 2131034940;
        public static int surface0 = 2131034941;
        public static int surface1 = 2131034942;
        public static int surface2 = 2131034943;
        public static int teal = 2131034950;
        public static int text = 2131034951;
        public static int yellow = 2131034954;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_badge = 2131165307;
        public static int bg_bottom_nav = 2131165308;
        public static int bg_button_glow = 2131165309;
        public static int bg_card_tech = 2131165310;
        public static int bg_connect_button = 2131165311;
        public static int bg_device_card = 2131165312;
        public static int bg_electric_line = 2131165313;
        public static int bg_gauge_ring = 2131165314;
        public static int bg_gradient_dark = 2131165315;
        public static int bg_more_card = 2131165316;
        public static int bg_scanning_pulse = 2131165317;
        public static int bg_splash_gradient = 2131165318;
        public static int bg_status_bar = 2131165319;
        public static int ic_battery = 2131165356;
        public static int ic_bluetooth = 2131165357;
        public static int ic_bolt = 2131165358;
        public static int ic_check = 2131165365;
        public static int ic_dashboard = 2131165368;
        public static int ic_energy = 2131165369;
        public static int ic_hvac = 2131165370;
        public static int ic_more = 2131165375;
        public static int ic_sessions = 2131165381;
        public static int ic_settings = 2131165382;
        public static int ic_speed = 2131165383;
        public static int status_dot_connected = 2131165457;
        public static int status_dot_connecting = 2131165458;
        public static int status_dot_disconnected = 2131165459;

        private drawable() {
        }
    }

    public static final class id {
        public static int adContainer = 2131230790;
        public static int arcLineBottom = 2131230805;
        public static int arcLineTop = 2131230806;
        public static int bottomNav = 2131230820;
        public static int btnGoDashboard = 2131230830;
        public static int btnRescan = 2131230831;
        public static int btnScan = 2131230832;
        public static int btnStart = 2131230833;
        public static int cardConnect = 2131230838;
        public static int cardEnergy = 2131230839;
        public static int cardHvac = 2131230840;
        public static int cardSessions = 2131230841;
        public static int cardSettings = 2131230842;
        public static int cellGridView = 2131230844;
        public static int chartEfficiency = 2131230853;
        public static int connectingDevice = 2131230866;
        public static int connectingText = 2131230867;
        public static int deviceList = 2131230895;
        public static int deviceMac = 2131230896;
        public static int deviceName = 2131230897;
        public static int dischargeBar = 2131230905;
        public static int efficiencyValue = 2131230923;
        public static int emptyState = 2131230926;
        public static int energyValue = 2131230929;
        public static int fragment_container = 2131230949;
        public static int gaugeFrontMotor = 2131230953;
        public static int gaugeRearMotor = 2131230954;
        public static int gaugeSoc = 2131230955;
        public static int histogramView = 2131230967;
        public static int logoGlow = 2131231003;
        public static int navDivider = 2131231065;
        public static int nav_battery = 2131231066;
        public static int nav_charging = 2131231067;
        public static int nav_dashboard = 2131231069;
        public static int nav_drive = 2131231070;
        public static int nav_more = 2131231072;
        public static int powerBarValue = 2131231126;
        public static int powerChart = 2131231127;
        public static int powerFlowView = 2131231128;
        public static int powerValue = 2131231129;
        public static int regenBar = 2131231140;
        public static int scanProgress = 2131231154;
        public static int scanPulse = 2131231155;
        public static int scanStatus = 2131231156;
        public static int signalIndicator = 2131231184;
        public static int socChart = 2131231195;
        public static int socGauge = 2131231196;
        public static int speedValue = 2131231200;
        public static int spinnerVehicleProfile = 2131231202;
        public static int splashAppName = 2131231203;
        public static int splashBranding = 2131231204;
        public static int splashLogo = 2131231205;
        public static int splashTagline = 2131231206;
        public static int statusBar = 2131231223;
        public static int statusBarDivider = 2131231224;
        public static int statusDot = 2131231225;
        public static int statusText = 2131231226;
        public static int switchUnits = 2131231232;
        public static int tempBarView = 2131231248;
        public static int tvAddedRange = 2131231281;
        public static int tvAppVersion = 2131231282;
        public static int tvCapacity = 2131231283;
        public static int tvCellAvg = 2131231284;
        public static int tvCellDelta = 2131231285;
        public static int tvCellMax = 2131231286;
        public static int tvCellMin = 2131231287;
        public static int tvChargePower = 2131231288;
        public static int tvChargeSubtitle = 2131231289;
        public static int tvChargeType = 2131231290;
        public static int tvChargerCurrent = 2131231291;
        public static int tvChargerVoltage = 2131231292;
        public static int tvEfficiency = 2131231293;
        public static int tvFrontInverterTemp = 2131231294;
        public static int tvFrontStatorTemp = 2131231295;
        public static int tvFrontTorque = 2131231296;
        public static int tvNominalCapacity = 2131231297;
        public static int tvOdometer = 2131231298;
        public static int tvPackCurrent = 2131231299;
        public static int tvPackPower = 2131231300;
        public static int tvPackVoltage = 2131231301;
        public static int tvRearInverterTemp = 2131231302;
        public static int tvRearStatorTemp = 2131231303;
        public static int tvRearTorque = 2131231304;
        public static int tvSoc = 2131231305;
        public static int tvSoh = 2131231306;
        public static int tvSpeed = 2131231307;
        public static int tvSpeedUnit = 2131231308;
        public static int tvTotalPower = 2131231309;
        public static int vehicleModelLayout = 2131231315;
        public static int vehicleModelSpinner = 2131231316;
        public static int viewFlipper = 2131231318;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int fragment_battery = 2131427378;
        public static int fragment_charging = 2131427379;
        public static int fragment_connect = 2131427380;
        public static int fragment_dashboard = 2131427381;
        public static int fragment_drive = 2131427382;
        public static int fragment_more = 2131427383;
        public static int fragment_settings = 2131427384;
        public static int item_bluetooth_device = 2131427388;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int connect_title = 2131755073;
        public static int connected = 2131755074;
        public static int connecting = 2131755075;
        public static int nav_battery = 2131755196;
        public static int nav_charging = 2131755197;
        public static int nav_dashboard = 2131755198;
        public static int nav_drive = 2131755199;
        public static int nav_more = 2131755200;
        public static int not_connected = 2131755201;
        public static int scanning = 2131755226;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_LanteNex = 2131821096;
        public static int TextAppearance_LanteNex_BigValue = 2131821097;
        public static int TextAppearance_LanteNex_Label = 2131821098;
        public static int TextAppearance_LanteNex_SectionHeader = 2131821099;
        public static int Theme_LanteNex = 2131821206;
        public static int Theme_LanteNex_Splash = 2131821207;
        public static int Widget_LanteNex_Button = 2131821699;
        public static int Widget_LanteNex_Button_Outlined = 2131821700;

        private style() {
        }
    }

    public static final class styleable {
        public static int GaugeView_gauge_color_end = 1;
        public static int GaugeView_gauge_color_mid = 2;
        public static int GaugeView_gauge_color_start = 3;
        public static int GaugeView_gauge_label = 4;
        public static int GaugeView_gauge_max = 5;
        public static int GaugeView_gauge_min = 6;
        public static int GaugeView_gauge_unit = 7;
        public static int GaugeView_gauge_value = 8;
        public static int MiniChartView_chart_label = 1;
        public static int MiniChartView_chart_line_color = 2;
        public static int MiniChartView_chart_max_points = 3;
        public static int PowerFlowView_flow_power_kw = 1;
        public static int PowerFlowView_flow_regen_color = 2;
        public static int[] GaugeView = {2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619};
        public static int GaugeView_gauge_arc_width = 0;
        public static int[] MiniChartView = {2130903228, 2130903229, 2130903230, 2130903231};
        public static int MiniChartView_chart_fill_color = 0;
        public static int[] PowerFlowView = {2130903571, 2130903586, 2130903587};
        public static int PowerFlowView_flow_discharge_color = 0;

        private styleable() {
        }
    }

    private R() {
    }
}
