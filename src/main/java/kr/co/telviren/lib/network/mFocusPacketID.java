/*
 * Holds the numeric constants of the device protocol: connection states, a channel limit, IDs of
 * messages sent out, action codes for a PTZ control request, and IDs of messages received back.
 * Nothing is computed or checked at run time; the class only supplies fixed values to compare
 * against. Every answer ID with a request of the same name equals that request ID with 0xA0 set in
 * its top byte. For example, request 0x0A000002 is answered by 0xAA000002, and 0x0BF00001 by
 * 0xABF00001.
 */
package kr.co.telviren.lib.network;

public class mFocusPacketID {
    // ------------------------------------------------------------
    // connection status
    // ------------------------------------------------------------
    public final static int status_disconnect                   = 0;
    public final static int status_try_connect                  = 1;
    public final static int status_connected                    = 2;
    public final static int status_unregistered_user            = 3;
    public final static int status_login_fail                   = 4;
    public final static int status_incorrect_pw                 = 5;
    public final static int status_not_exist_cam                = 6;
    public final static int status_no_permission                = 7;
	
	/**
	 * A fixed upper bound of 16 channels held as a plain constant. Raising it changes only this
	 * value, not any array sized elsewhere.
	 */
	public final static int MAX_CH				        		= 16;
	
    // ------------------------------------------------------------
    // send packet id
    // ------------------------------------------------------------
	// PTZ Controls
    public final static int id_request_ptz_ctrl                  = 0x0A030201;
    public final static int id_request_preset_go                 = 0x0A030207;
	
	/**
	 * These are action codes carried by an id_request_ptz_ctrl message, not message IDs. The value
	 * 0 stops everything, and 101 to 116 start one movement, lens or speed action each.
	 */
	public final static int ctrl_ptz_stop						= 0;
	public final static int ctrl_ptz_l							= 101;
	public final static int ctrl_ptz_r							= 102;
	public final static int ctrl_ptz_u							= 103;
	public final static int ctrl_ptz_ul							= 104;
	public final static int ctrl_ptz_ur							= 105;
	public final static int ctrl_ptz_d							= 106;
	public final static int ctrl_ptz_dl							= 107;
	public final static int ctrl_ptz_dr							= 108;
	public final static int ctrl_ptz_zoom_in					= 109;
	public final static int ctrl_ptz_zoom_out					= 110;
	public final static int ctrl_ptz_focus_in					= 111;
	public final static int ctrl_ptz_focus_out					= 112;
	public final static int ctrl_ptz_iris_open					= 113;
	public final static int ctrl_ptz_iris_close					= 114;
	public final static int ctrl_ptz_speed_up					= 115;
	public final static int ctrl_ptz_speed_dn					= 116;
	// STOP
	public final static int ctrl_ptz_stop_left					= 201;
	public final static int ctrl_ptz_stop_right					= 202;
	public final static int ctrl_ptz_stop_up					= 203;
	public final static int ctrl_ptz_stop_left_up				= 204;
	public final static int ctrl_ptz_stop_right_up				= 205;
	public final static int ctrl_ptz_stop_dn					= 206;
	public final static int ctrl_ptz_stop_left_dn				= 207;
	public final static int ctrl_ptz_stop_right_dn				= 208;
	public final static int ctrl_ptz_stop_zoom_in				= 209;
	public final static int ctrl_ptz_stop_zoom_out				= 210;
	public final static int ctrl_ptz_stop_focus_in				= 211;
	public final static int ctrl_ptz_stop_focus_out				= 212;
	public final static int ctrl_ptz_stop_iris_open				= 213;
	public final static int ctrl_ptz_stop_iris_close			= 214;
	public final static int ctrl_ptz_stop_speed_up				= 215;
	public final static int ctrl_ptz_stop_speed_dn				= 216;
	
    /**
     * The two 2-way IDs differ only in the lowest byte, 0 for start/stop and 1 for transfer. The
     * same split appears in their answers.
     */
    public final static int id_request_2way_startstop             = 0x0A0A0000;
    public final static int id_request_2way_trans                 = 0x0A0A0001;
	
    public final static int id_request_last_rec_datetime         = 0x0BF00001;
    public final static int id_request_vodtrans_control          = 0x0AA0000C;
    /**
     * This _Ex form keeps the low 24 bits of id_request_vodtrans_control and changes the top byte
     * from 0x0A to 0x0C. The chopen, chclose, stream_pause, normalplay, rec_time and login _Ex or
     * ext pairs follow the same scheme.
     */
    public final static int id_request_vodtrans_control_Ex        = 0x0CA0000C;
	
    public final static int id_request_rmt_set                    = 0x0AF00001;
    public final static int id_request_log_file                   = 0x0A0B0200;
    /**
     * Unlike most _Ex IDs, this one does not follow the 0x0C top-byte scheme. It shares the 0x0AF0
     * prefix with rmt_set and bypass instead.
     */
    public final static int id_request_log_file_Ex                = 0x0AF00002;
    public final static int id_request_bypass                     = 0x0AF00000;
	
    public final static int id_request_portable_recsetup          = 0x0A040008;
    public final static int id_request_portable_chmsk            = 0x0A040007;
	
    public final static int id_request_chopen                     = 0x0A000002;
    public final static int id_request_stream_pause               = 0x0A020008;
    public final static int id_request_chclose                    = 0x0A090000;
    public final static int id_request_chopen_Ex                  = 0x0C000002;
    public final static int id_request_chclose_Ex                 = 0x0C090000;
    public final static int id_request_stream_pause_Ex            = 0x0C020008;
    public final static int id_request_normalplay_Ex              = 0x0C060007;
    public final static int id_request_ext_rec_time               = 0x0C040004;
	
    public final static int id_request_pub_info                   = 0x0AA00002;
    public final static int id_request_relay_info                 = 0x0A031000;
    public final static int id_request_relay_set                  = 0x0A031001;
	
	public final static int id_request_login_enc                 = 0x0AA00004;
	public final static int id_request_ext_login_enc             = 0x0CA00004;
	public final static int id_request_login                     = 0x0A000001;
	public final static int id_request_ext_login                 = 0x0C000001;
	
	
	public final static int id_request_noti_sysset                = 0x0AE00000;
	public final static int id_request_next_data                 = 0x0A060008;
	public final static int id_request_fastplay                  = 0x0A060005;
	public final static int id_request_normalplay                = 0x0A060007;
	public final static int id_request_random_search             = 0x0A060009;
	
	public final static int id_request_rec_time                  = 0x0A040004;
	public final static int id_request_protocol_vers             = 0x0A040005;
	public final static int id_request_rec_date                  = 0x0A040006;
    
	public final static int id_request_device_info               = 0x0A070002;
	public final static int id_request_dyn_info                  = 0x0A070003;		
	
	public final static int id_request_chkalive                  = 0x0A7F0001;
	
	public final static int id_request_attach_device             = 0x0A0B0001;
	public final static int id_request_detach_device             = 0x0A0B0002;
	public final static int id_request_chk_reg_device            = 0x0A0B0100;
	
	/**
	 * These three send IDs have no answer constant below, so no reply ID with 0xA0 in the top byte
	 * is defined for them. Their low bytes 0x09, 0x0A and 0x0B continue the 0x0A0400xx run of
	 * rec_time, protocol_vers and rec_date.
	 */
	public final static int id_send_video_stream        	= 0x0A040009;	
	public final static int id_send_audio_stream        	= 0x0A04000A;
	public final static int id_send_metadata            	= 0x0A04000B;
    	
	
    // ------------------------------------------------------------
    // receive packet id
    // ------------------------------------------------------------
	public final static int	id_answer_portable_recsetup			= 0xAA040008;
	public final static int	id_answer_portable_chmsk			= 0xAA040007;
	public final static int	id_answer_rec_time					= 0xAA040004;
	public final static int	id_answer_protocol_vers				= 0xAA040005;
	public final static int	id_answer_rec_date					= 0xAA040006;
	public final static int	id_answer_random_search				= 0xAA060009;
	public final static int	id_answer_next_data					= 0xAA060008;
	public final static int	id_answer_normalplay				= 0xAA060007;
	public final static int	id_answer_fastplay					= 0xAA060005;
	public final static int	id_answer_vodtrans_control	    	= 0xAAA0000C;
	public final static int	id_answer_vodtrans_control_Ex		= 0xACA0000C;
	public final static int	id_answer_stream_pause	 	        = 0xAA020008;
	public final static int	id_answer_ptz_ctrl					= 0xAA030201;
	public final static int	id_answer_preset_go					= 0xAA030207;
	
	public final static int	id_answer_noti_sysset				= 0xAAE00000;
	public final static int	id_answer_2way_startstop			= 0xAA0A0000;
	public final static int	id_answer_2way_trans				= 0xAA0A0001;
	public final static int	id_answer_log_file			        = 0xAA0B0200;
	public final static int	id_answer_log_file_Ex				= 0xAAF00002;
	/**
	 * The only answer with top byte 0xAB, matching its 0x0B request.
	 */
	public final static int	id_answer_last_rec_datetime			= 0xABF00001;
	public final static int	id_answer_bypass	      	        = 0xAAF00000;
	public final static int	id_answer_relay_info				= 0xAA031000;
	public final static int	id_answer_relay_set				    = 0xAA031001;			
	public final static int	id_answer_chopen                   = 0xAA000002;
	public final static int	id_answer_pub_info              	= 0xAAA00002;
	public final static int	id_answer_login_enc                  = 0xAAA00004;
	public final static int	id_answer_login                = 0xAA000001;
	public final static int	id_answer_ext_login_enc             = 0xACA00004;
	public final static int	id_answer_ext_login                  = 0xAC000001;
	public final static int	id_answer_device_info          	= 0xAA070002;
	public final static int	id_answer_dyn_info          	= 0xAA070003;
	/**
	 * This is the only receive ID without a request constant of the same name. Its 0xAA02 prefix
	 * is shared with id_answer_stream_pause, but the low bytes differ.
	 */
	public final static int	id_transported_video            	= 0xAA020101;
	public final static int	id_answer_chkalive                = 0xAA7F0001;
	public final static int	id_answer_chclose                   = 0xAA090000;
	public final static int	id_answer_stream_pause_Ex           = 0xAC020008;
	public final static int	id_answer_chopen_Ex                  = 0xAC000002;
	public final static int	id_answer_chclose_Ex                 = 0xAC090000;
	public final static int	id_answer_ext_rec_time               = 0xAC040004;
	
	public final static int	id_answer_attach_device      	 = 0xAA0B0001;
	public final static int	id_answer_detach_device      	 = 0xAA0B0002;
	public final static int	id_answer_chk_reg_device      	 = 0xAA0B0100;

	/**
	 * Derived from id_request_rmt_set 0x0AF00001 by setting 0xA0 in the top byte.
	 */
	public final static int	id_answer_rmt_set 					= 0xAAF00001;
	public final static int	id_answer_normalplay_Ex				= 0xAC060007;
}
