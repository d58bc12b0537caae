package com.chinaums.umsswipe;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231992;
        public static final int umsmpospi_gray_c6c6c6 = 2131233020;
        public static final int umsmpospi_white = 2131233129;
        public static final int umsswipe_btn_cancel_d = 2131233145;
        public static final int umsswipe_btn_cancel_p = 2131233146;
        public static final int umsswipe_btn_cancle_show_cardno = 2131233147;
        public static final int umsswipe_btn_confirm_d = 2131233148;
        public static final int umsswipe_btn_confirm_p = 2131233149;
        public static final int umsswipe_btn_confirm_show_cardno = 2131233150;

        private drawable() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820586;
        public static final int app_name = 2131820664;
        public static final int hello_world = 2131820849;
        public static final int none_found = 2131821150;
        public static final int none_paired = 2131821151;
        public static final int select_device = 2131821386;
        public static final int title_activity_ICConsumeOffline = 2131821409;
        public static final int title_activity_ICElectricBalanceInquery = 2131821410;
        public static final int title_activity_ICTransactionDetailActivity = 2131821411;
        public static final int title_activity_ICTransactionOfflineActivity = 2131821412;
        public static final int title_activity_balance_query = 2131821413;
        public static final int title_activity_consume = 2131821414;
        public static final int title_activity_get_pan = 2131821415;
        public static final int title_activity_main = 2131821416;
        public static final int title_get_card_num = 2131821417;
        public static final int title_get_m1_card_num = 2131821418;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomTitleBar = 2131886294;
        public static final int CustomWindowTitleBackground = 2131886295;

        private style() {
        }
    }

    public static final class id {
        public static final int LinearLayout1 = 2131296273;
        public static final int action_settings = 2131296315;
        public static final int apdu = 2131296346;
        public static final int apdu_negative = 2131296347;
        public static final int apdu_positive = 2131296348;
        public static final int api_negative = 2131296349;
        public static final int api_positive = 2131296350;
        public static final int areanum = 2131296360;
        public static final int balance = 2131296372;
        public static final int bluetoothpair = 2131296402;
        public static final int bookorder = 2131296405;
        public static final int btn = 2131296415;
        public static final int button_scan = 2131296539;
        public static final int cancel = 2131296545;
        public static final int check = 2131296651;
        public static final int confirm = 2131296676;
        public static final int confirmTransaction = 2131296677;
        public static final int deviceAuth = 2131296730;
        public static final int deviceInfo = 2131296731;
        public static final int getApiVersion = 2131296993;
        public static final int getCardNum = 2131296994;
        public static final int getMCardNum = 2131296995;
        public static final int getPan = 2131296996;
        public static final int ic_balance_offline = 2131297096;
        public static final int ic_balance_query = 2131297097;
        public static final int ic_cancel = 2131297098;
        public static final int ic_consume = 2131297099;
        public static final int ic_consume_offline = 2131297100;
        public static final int ic_electric_detail = 2131297101;
        public static final int ic_reverse = 2131297102;
        public static final int ic_transaction_query = 2131297103;
        public static final int idnum = 2131297114;
        public static final int importIC = 2131297178;
        public static final int input = 2131297181;
        public static final int isDevicePresent = 2131297186;
        public static final int keya = 2131297424;
        public static final int ksnInfo = 2131297425;
        public static final int mcr_balance_query = 2131298074;
        public static final int mcr_cancel = 2131298075;
        public static final int mcr_consume = 2131298076;
        public static final int mcr_reverse = 2131298077;
        public static final int name = 2131298099;
        public static final int new_devices = 2131298109;
        public static final int output = 2131298129;
        public static final int pay = 2131298145;
        public static final int powerOff = 2131298184;
        public static final int powerOn = 2131298185;
        public static final int query = 2131298268;
        public static final int removeAID = 2131298365;
        public static final int removeRID = 2131298366;
        public static final int requestPIN = 2131298375;
        public static final int resetUMSSwipe = 2131298393;
        public static final int scrollView = 2131298645;
        public static final int sendApdu = 2131298691;
        public static final int sp_pbocOption = 2131298734;
        public static final int spinner_iccardtype = 2131298743;
        public static final int start = 2131298753;
        public static final int stopBT = 2131298762;
        public static final int testReset = 2131298833;
        public static final int textView2 = 2131298844;
        public static final int title_new_devices = 2131298868;
        public static final int txtOutput = 2131300148;
        public static final int umsswipe_amount = 2131300183;
        public static final int umsswipe_btn_cancle = 2131300184;
        public static final int umsswipe_btn_confirm = 2131300185;
        public static final int umsswipe_cardno = 2131300186;
        public static final int umsswipe_textView1 = 2131300187;
        public static final int umsswipe_view1 = 2131300188;
        public static final int updateAID = 2131300192;
        public static final int updateRID = 2131300193;

        private id() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165267;

        private dimen() {
        }
    }

    public static final class menu {
        public static final int balance_query = 2131558400;
        public static final int consume = 2131558401;
        public static final int get_pan = 2131558402;

        private menu() {
        }
    }

    public static final class layout {
        public static final int activity_apdu = 2131492905;
        public static final int activity_api_function = 2131492906;
        public static final int activity_balance_query = 2131492907;
        public static final int activity_ecash_consume = 2131492920;
        public static final int activity_get_card_num = 2131492925;
        public static final int activity_get_m1_card_num = 2131492926;
        public static final int activity_get_pan = 2131492927;
        public static final int activity_home = 2131492928;
        public static final int activity_ic_balance_query = 2131492932;
        public static final int activity_ic_cancel = 2131492933;
        public static final int activity_ic_consume = 2131492934;
        public static final int activity_ic_consume_offline = 2131492935;
        public static final int activity_ic_electric_balance_query = 2131492936;
        public static final int activity_ic_reversal = 2131492937;
        public static final int activity_ic_transaction_offline_query = 2131492938;
        public static final int activity_mcr_balance_query = 2131492941;
        public static final int activity_mcr_cancel = 2131492942;
        public static final int activity_mcr_consume = 2131492943;
        public static final int activity_mcr_reversal = 2131492944;
        public static final int device_list = 2131493201;
        public static final int device_name = 2131493202;
        public static final int dialog_bindcard = 2131493203;
        public static final int dialog_realname = 2131493211;
        public static final int umsswipe_show_card_number_layout = 2131493930;

        private layout() {
        }
    }
}
