/*
 * Maps a RetObj state to a user-facing message. Each helper returns an English literal when
 * LanguageUtil reports language 2, and otherwise a string resource read through BaseApp's
 * application context, so BaseApp must already exist. States with no case, such as Fail, LoginFail
 * or any other HTTP code from baseConn, get the unknown-error resource in every language.
 */
package com.quasara.hzhui.base.httputil;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.util.LanguageUtil;

public class HttpTipUtil {
	public static String getMessage(int State){
		String Message = null;
		// Read once per call, so messages follow the current language setting without caching.
		int language = LanguageUtil.getLanguage();//获取当前语言，2为英文
		switch(State){
			case HttpRetStatus.Success:
				Message = getSuccessMessage(language);
				break;
			case HttpRetStatus.ServiceFail:
				Message = getServiceFailMessage(language);
				break;
			case HttpRetStatus.SocketTimeOut:
				Message = getSocketTimeoutMessage(language);
				break;
			// State 6 is what baseConn reports when execute throws an IOException before any HTTP
			// status, so the network-failure text appears for those errors.
			case HttpRetStatus.ServiceException:
				Message = getServiceExceptionMessage(language);
				break;
			case HttpRetStatus.NetFail:
				Message = getNetFailMessage(language);
				break;
			case HttpRetStatus.ServiceRetNull:
				Message = getServiceRetNullMessage(language);
				break;
			case HttpRetStatus.DataParseFail:
				Message = getDataParseMessage(language);
				break;
			case  HttpRetStatus.ConnectException:
				Message = getConnectExceptionMessage(language);
			    break;
            // 502 and 504 arrive here as raw HTTP codes copied from the response by baseConn.
            case HttpRetStatus.GatewayFail:
                Message = getGatewayMessage(language);
                break;
            case HttpRetStatus.GatewayBad:
                Message = getGatewayBadMessage(language);
                break;
			default:
				// The default branch ignores language, so English users also see the resource text
				// here.
				Message=BaseApp.getInstance().getApplicationContext().getString(R.string.str_unkonw_error);
				break;
		}
		return Message;
	}

	private static String getDataParseMessage(int language) {
		return language==2 ? "Data Parse Fail!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_data_analysis_fail);
	}

	private static String getSuccessMessage(int language) {
		return language==2 ? "Success!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_services_success);
	}

	private static String getServiceRetNullMessage(int language) {
		return language==2 ? "The service returned value is null!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_backdata_null);
	}

	private static String getServiceFailMessage(int language) {
		return language==2 ? "Unable to connect service!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_unconnect_service);
	}

	private static String getSocketTimeoutMessage(int language) {
		return language==2 ? "Socket timeout!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_connect_overtime);
	}

	private static String getServiceExceptionMessage(int language) {
		return language==2 ? "Unable to connect network!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_net_fail);
	}

	/**
	 * NetFail is not produced by baseConn; it only shows when another caller sets state 2.
	 */
	private static String getNetFailMessage(int language) {
		return language==2 ? "Network connection is unavailable!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_phone_no_net);
	}

	private static String getGatewayMessage(int language) {
		return language==2 ? "Gateway time out!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_net_visit_overtime);
	}
	private static String getGatewayBadMessage(int language) {
		return language==2 ? "Gateway Bad!":BaseApp.getInstance().getApplicationContext().getString(R.string.str_net_visit_error);
	}
	private static String getConnectExceptionMessage(int language) {
		return language==2 ? "Connect Exception":BaseApp.getInstance().getApplicationContext().getString(R.string.str_net_exception);
	}





}
