/*
 * Integer states stored in RetObj: 0 to 8 describe local outcomes, while 502, 504 and 405 equal
 * HTTP status codes, because baseConn stores a non-2xx response code directly as the state.
 */
package com.quasara.hzhui.base.httputil;

/**
 * 网络连接状态信息
 *
 */
public class HttpRetStatus {
	public static final int Success = 0;// 执行成功（服务器返回）要判断服务器是否执行，还在服务器端
	public static final int Fail = 1;
	public static final int NetFail = 2;// 网络连接失败！本地网络原因
	public static final int ServiceFail = 3;// 服务访问失败！无法连接服务器
	public static final int SocketTimeOut = 4;// 连接超时
	public static final int ServiceRetNull = 5;//服务的返回值为null
	public static final int ServiceException=6;//服务异常
	public static final int DataParseFail=7;	// 数据解析失败
	public static final int ConnectException=8;	// 连接异常
    public static final int GatewayFail = 504;		//网关超时
    public static final int GatewayBad = 502;		//网关错误
    public static int  LoginFail=405; // 登录失败

}
