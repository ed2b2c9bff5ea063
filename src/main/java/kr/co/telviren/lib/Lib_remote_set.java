/*
 * Holds one set of remote settings: an fps array sized when the object is built, SMS and guard
 * flags, an allowed time value, guard start and end times as strings, and a detect delay.
 */
package kr.co.telviren.lib;

public class Lib_remote_set {

    public int[] _fps = null;
    public boolean _guard_sensor_mode = false;
    public boolean _sms_send = false;
    public boolean _sms_guard_cdr = false;
    public boolean _sms_guard_app = false;
    public boolean _sms_chk_guard = false;
    public boolean _sms_detected_sensor = false;
    public boolean _sms_bad_network_cdr = false;
    public boolean _sms_video_loss = false;
    public boolean _sms_video_restore = false;
    public int _allowd_time_cdr_err = 0;
    public String _guard_stt_time = "";
    public String _guard_end_time = "";
    public int _detect_delaytime = 0;

    /**
     * cnt sets the fps array length and every slot starts at 0; a negative cnt makes the
     * allocation throw. The guard window defaults to 22:00:00 to 06:00:00 and the allowed time to
     * 30, while _sms_guard_app is not set here and keeps its false initializer.
     */
    public Lib_remote_set(int cnt)
    {
        _fps = new int[cnt];

        for(int i=0; i<cnt; i++)
        {
            _fps[i] = 0;
        }

        _guard_sensor_mode = false;
        _sms_send = false;
        _sms_guard_cdr = false;
        _sms_chk_guard = false;
        _sms_detected_sensor = false;
        _sms_bad_network_cdr = false;
        _sms_video_loss = false;
        _sms_video_restore = false;
        _allowd_time_cdr_err = 30;
        _guard_stt_time = "22:00:00";
        _guard_end_time = "06:00:00";
        _detect_delaytime = 0;
    }

    /**
     * Puts every flag and value back to the constructor defaults, _sms_guard_app included, but
     * leaves the _fps array and its contents as they are.
     */
    public void Release()
    {
        _guard_sensor_mode = false;
        _sms_send = false;
        _sms_guard_cdr = false;
        _sms_guard_app = false;
        _sms_chk_guard = false;
        _sms_detected_sensor = false;
        _sms_bad_network_cdr = false;
        _sms_video_loss = false;
        _sms_video_restore = false;
        _allowd_time_cdr_err = 30;
        _guard_stt_time = "22:00:00";
        _guard_end_time = "06:00:00";
        _detect_delaytime = 0;
    }



}
