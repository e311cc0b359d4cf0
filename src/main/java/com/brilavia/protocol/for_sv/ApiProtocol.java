package com.brilavia.protocol.for_sv;

import java.util.TreeMap;

/**
 * 访问SV接口的通用接口定义
 * 
 *
 */
public interface ApiProtocol {
	
	/**
	 * POST
	 */
	public abstract void sendPost();
	
	/**
	 * GET
	 */
	public abstract void sendGet();

	/**
	 * 成功事件
	 * @param code
	 * @param message
	 * @param dataMap
	 */
	public abstract void onSuccess(String code, String message, TreeMap<String, Object> dataMap);

	/**
	 * 失败事件
	 * @param code
	 * @param message
	 */
	public abstract void onFail(String code, String message);

	/**
	 * 异常事件
	 * @param message
	 */
	public abstract void onError(String message);	

}
