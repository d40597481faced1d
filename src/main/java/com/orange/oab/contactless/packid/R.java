package com.orange.oab.contactless.packid;

public final class R {
	public static final class color {
		public static final int active                                 =0x7f06001b;
		public static final int black                                  =0x7f060024;
		public static final int blue                                   =0x7f060025;
		public static final int dark_blue=0x7f060051;
		public static final int dark_grey=0x7f060052;
		public static final int dark_orange=0x7f060053;
		public static final int foreground_material_dark               =0x7f060080;
		public static final int grey=0x7f060082;
		public static final int light_grey=0x7f060085;
		public static final int light_orange=0x7f060086;
		public static final int light_purple=0x7f060087;
		public static final int orange=0x7f0600da;
		public static final int orange_brand=0x7f0600db;
		public static final int purple=0x7f0600e5;
		public static final int red                                    =0x7f0600e7;
		public static final int white=0x7f060111;
	}

	public static final class drawable {
		public static final int button_bluetooth                       =0x7f080060;
		public static final int ic_lock=0x7f080092;
		public static final int ic_notification_icon                    =0x7f080097;
		public static final int ic_waitscreen=0x7f080099;
		public static final int packid=0x7f0800c0;
		public static final int round_shape=0x7f0800c4;
	}

	public static final class id {
		public static final int iv_notif=0x7f09010b;
		public static final int progressBar                               =0x7f090172;
		public static final int rl_custom_notif=0x7f090186;
	}

	public static final class layout {
		public static final int notification_overlay=0x7f0c005b;
	}

	public static final class string {
		public static final int added=0x7f11001d;
		public static final int aid_hce=0x7f11001e;
		public static final int aid_sim=0x7f11001f;
		public static final int apdu_service_description=0x7f110023;
		public static final int app_name=0x7f110024;
		public static final int badge_result_channel_description=0x7f110029;
		public static final int badge_result_channel_name=0x7f11002a;
		public static final int ble_not_supported=0x7f11002b;
		public static final int click_to_badge=0x7f110054;
		public static final int contactles_transaction_start=0x7f11006e;
		public static final int default_tenant_name=0x7f110073;
		public static final int default_zone_secured_description=0x7f110074;
		public static final int encryption_failed_caused_by_old_version=0x7f110077;
		public static final int error_disconnected=0x7f110078;
		public static final int error_incompatible_application=0x7f11007a;
		public static final int error_invalid_host=0x7f11007b;
		public static final int error_invalid_local_configuration=0x7f11007c;
		public static final int error_invalid_user_url=0x7f11007d;
		public static final int error_security_configuration_modified=0x7f11007e;
		public static final int error_server_unreachable=0x7f11007f;
		public static final int error_tokens_could_not_be_saved=0x7f110080;
		public static final int error_unsecured_connection=0x7f110081;
		public static final int error_user_not_available=0x7f110082;
		public static final int error_user_transferred=0x7f110083;
		public static final int error_user_update=0x7f110084;
		public static final int error_while_closing_nfc=0x7f110085;
		public static final int incompatible_reader_security=0x7f1100a0;
		public static final int lib_name=0x7f1100a2;
		public static final int nfc_transaction_failed=0x7f1100dc;
		public static final int no_badge_service_content=0x7f1100dd;
		public static final int no_encryptor=0x7f1100de;
		public static final int notification_badge_read_end=0x7f1100df;
		public static final int notification_transaction_aborted=0x7f1100e4;
		public static final int notification_transaction_done=0x7f1100e5;
		public static final int notification_transaction_in_progress=0x7f1100e6;
		public static final int notification_transaction_interrupted=0x7f1100e7;
		public static final int ok=0x7f1100e8;
		public static final int packid_ble_service_content_OFF=0x7f1100e9;
		public static final int packid_ble_service_content_ON=0x7f1100ea;
		public static final int packid_ble_service_title_OFF=0x7f1100eb;
		public static final int packid_ble_service_title_ON=0x7f1100ec;
		public static final int packid_nfc_service_content_OFF=0x7f1100ed;
		public static final int packid_nfc_service_content_ON=0x7f1100ee;
		public static final int packid_nfc_service_title_OFF=0x7f1100ef;
		public static final int packid_nfc_service_title_ON=0x7f1100f0;
		public static final int packid_notification_info=0x7f1100f1;
		public static final int packid_notification_title=0x7f1100f2;
		public static final int packid_service_content=0x7f1100f3;
		public static final int packid_service_title=0x7f1100f4;
		public static final int reader_result_bd=0x7f1100ff;
		public static final int reader_result_bl=0x7f110100;
		public static final int reader_result_bm=0x7f110101;
		public static final int reader_result_da=0x7f110102;
		public static final int reader_result_dd=0x7f110103;
		public static final int reader_result_dh=0x7f110104;
		public static final int reader_result_dl=0x7f110105;
		public static final int reader_result_du=0x7f110106;
		public static final int reader_result_dy=0x7f110107;
		public static final int reader_result_ga=0x7f110108;
		public static final int reader_result_gu=0x7f110109;
		public static final int security=0x7f11010d;
		public static final int security_policy_not_satisfied=0x7f11010e;
		public static final int service_ble_channel_description=0x7f11010f;
		public static final int service_ble_channel_name=0x7f110110;
		public static final int service_nfc_channel_description=0x7f110111;
		public static final int service_nfc_channel_name=0x7f110112;
		public static final int service_packid_channel_description=0x7f110113;
		public static final int service_packid_channel_name=0x7f110114;
		public static final int summary_channel_description=0x7f11011f;
		public static final int summary_channel_name=0x7f110120;
		public static final int suppressed=0x7f110123;
		public static final int token_synchronise_failed_with_server=0x7f110133;
		public static final int transaction_channel_description=0x7f110135;
		public static final int transaction_channel_name=0x7f110136;
		public static final int transaction_credit=0x7f110137;
		public static final int transaction_debit=0x7f110138;
		public static final int transaction_init=0x7f110139;
		public static final int transaction_unknown=0x7f11013a;
		public static final int transaction_unlock_phone_required=0x7f11013b;
		public static final int transaction_update=0x7f11013c;
		public static final int update_token_failed=0x7f110145;
		public static final int zone_detection_description=0x7f110149;
		public static final int zone_detection_name=0x7f11014a;
	}

	public static final class style {
		public static final int Theme_Transparent=0x7f12020b;
	}

	public static final class xml {
		public static final int apduservice=0x7f140001;
		public static final int network_security_config=0x7f140006;
		public static final int offhostapduservice=0x7f140007;
	}
}
