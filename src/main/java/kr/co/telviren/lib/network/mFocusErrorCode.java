/*
 * Defines the int status codes used by the network layer and logs a readable name for a given
 * code. The codes fall into three groups: the common codes, the result codes with top byte 0xF0,
 * and the local codes with top byte 0xE0. ShowMsg is an instance method, so a caller creates an
 * instance through the empty constructor first, then passes a code. The method maps the code to
 * the text of its constant name and writes it to the Android log at info level under DEBUG_TAG.
 * Nothing is returned, so the call only serves for tracing.
 */
package kr.co.telviren.lib.network;

import android.util.Log;

public class mFocusErrorCode {
	public static final String DEBUG_TAG = "mFocusErrorCode";
	
    // -------------------------------------------------
    // Common Code
	// -------------------------------------------------
	public final static int CODE_ERR_UNKNOWN			= 0xF00FFFFF;
	public final static int CODE_ERR_FAILURE			= 0x00000000;
	public final static int CODE_ERR_SUCCESS			= 0x00000001;
		
	// -------------------------------------------------
	// Result Status Code
	// -------------------------------------------------
	public final static int CODE_ERR_MEMORYFAIL			= 0xF0000001;
	public final static int CODE_ERR_NOT_CAMERA			= 0xF0030001;
	public final static int CODE_ERR_NOT_RECORD			= 0xF0030002;
	public final static int CODE_ERR_SKIP_DATA			= 0xF0030003;
	public final static int CODE_ERR_ALREADY_USER		= 0xF0010002;
	public final static int CODE_ERR_NOTREG_USER		= 0xF0010001;
	public final static int CODE_ERR_NOTAUT_FUNC		= 0xF0020002;
	public final static int CODE_ERR_NOTAUT_CC			= 0xF0020003;
	public final static int CODE_ERR_WRONG_PSWD			= 0xF0010003;
	public final static int CODE_ERR_CHANG_PSWD			= 0xF0010004;
	public final static int CODE_ERR_NOT_PERMIT			= 0xF0020001;
	public final static int CODE_ERR_NOT_USE			= 0xF0020004;
	
	public final static int CODE_ERR_NOT_FOUND			= 0xF00A0001;
	public final static int CODE_ERR_FILEERR			= 0xF00A0002;
	public final static int CODE_ERR_WRONG_FORMAT		= 0xF00A0003;
	public final static int CODE_ERR_END_OF_FILE		= 0xF00A0006;
	
	public final static int CODE_ERR_LOW_VERSION		= 0xF00B0001;
	public final static int CODE_ERR_ALREADY_USED		= 0xF00B0002;
	public final static int CODE_ERR_BEYOND_CHANNEL		= 0xF00B0003;
	
	public final static int CODE_ERR_UNKNOWN_PID		= 0xF00F0001;
	public final static int CODE_ERR_NOT_DATALINE		= 0xF00F0002;
	public final static int CODE_ERR_INVALID_PARAM		= 0xF00F0003;
	public final static int CODE_ERR_NOT_AVAILABLE_FUNC	= 0xF00F0004;
	
	public final static int CODE_ERR_INTERNAL			= 0xF00F00FF;
	
	// -------------------------------------------------
	// Local Error Code
	// -------------------------------------------------
	public final static int CODE_ERR_NO_ROUTE_TO_HOST	= 0xE0000002;
	public final static int CODE_ERR_CONN_FAIL			= 0xE0000003;
	public final static int CODE_ERR_DISCONNECTED		= 0xE0000001;
	public final static int CODE_ERR_LOGIN_FAIL			= 0xE0000004;
	
    public mFocusErrorCode() {
    	
    }
    
    /**
     * Case labels must be distinct compile-time constants. Adding a case for a new constant that
     * shares a value with an existing one stops the class from compiling.
     */
    public void ShowMsg(int code) {
    	String strMsg = "";
    	
    	switch(code) {
    	case CODE_ERR_MEMORYFAIL:	
    		strMsg = "CODE_ERR_MEMORYFAIL";
    		break;
    	case CODE_ERR_NOT_CAMERA:
    		strMsg = "CODE_ERR_NOT_CAMERA";
    		break;
    	case CODE_ERR_NOT_RECORD:
    		strMsg = "CODE_ERR_NOT_RECORD";
    		break;
    	case CODE_ERR_SKIP_DATA:
    		strMsg = "CODE_ERR_SKIP_DATA";
    		break;
    	case CODE_ERR_ALREADY_USER:
    		strMsg = "CODE_ERR_ALREADY_USER";
    		break;
    	case CODE_ERR_NOTREG_USER:
    		strMsg = "CODE_ERR_NOTREG_USER";
    		break;
    	case CODE_ERR_NOTAUT_FUNC:
    		strMsg = "CODE_ERR_NOTAUT_FUNC";
    		break;
    	case CODE_ERR_NOTAUT_CC:
    		strMsg = "CODE_ERR_NOTAUT_CC";
    		break;
    	case CODE_ERR_WRONG_PSWD:
    		strMsg = "CODE_ERR_WRONG_PSWD";
    		break;
    	case CODE_ERR_CHANG_PSWD:
    		strMsg = "CODE_ERR_CHANG_PSWD";
    		break;
    	case CODE_ERR_NOT_PERMIT:
    		strMsg = "CODE_ERR_NOT_PERMIT";
    		break;
    	case CODE_ERR_NOT_USE:
    		strMsg = "CODE_ERR_NOT_USE";
    		break;
    	case CODE_ERR_NOT_FOUND:
    		strMsg = "CODE_ERR_NOT_FOUND";
    		break;
    	case CODE_ERR_FILEERR:
    		strMsg = "CODE_ERR_FILEERR";
    		break;
    	case CODE_ERR_WRONG_FORMAT:
    		strMsg = "CODE_ERR_WRONG_FORMAT";
    		break;
    	case CODE_ERR_LOW_VERSION:
    		strMsg = "CODE_ERR_LOW_VERSION";
    		break;
    	case CODE_ERR_ALREADY_USED:
    		strMsg = "CODE_ERR_ALREADY_USED";
    		break;
    	case CODE_ERR_BEYOND_CHANNEL:
    		strMsg = "CODE_ERR_BEYOND_CHANNEL";
    		break;
    	case CODE_ERR_UNKNOWN_PID:
    		strMsg = "CODE_ERR_UNKNOWN_PID";
    		break;
    	case CODE_ERR_NOT_DATALINE:
    		strMsg = "CODE_ERR_NOT_DATALINE";
    		break;
    	case CODE_ERR_INVALID_PARAM:
    		strMsg = "CODE_ERR_INVALID_PARAM";
    		break;
    	case CODE_ERR_INTERNAL:
    		strMsg = "CODE_ERR_INTERNAL";
    		break;
    	case CODE_ERR_UNKNOWN:
    		strMsg = "CODE_ERR_UNKNOWN";
    		break;
    	case CODE_ERR_FAILURE:
    		strMsg = "CODE_ERR_FAILURE";
    		break;
    	case CODE_ERR_SUCCESS:
    		strMsg = "CODE_ERR_SUCCESS";
    		break;
    	// Any int not matched above, including codes defined in this class but left out of the
    	// switch, lands here.
    	default:
    		strMsg = "Unknown Error";
    	}
    	
    	// Logs at info level even for failure codes, so filters set to warning or error hide these
    	// messages.
    	Log.i(DEBUG_TAG, strMsg);
    }
}
