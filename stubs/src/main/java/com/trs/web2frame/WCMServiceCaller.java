package com.trs.web2frame;

import com.mimelor.exke.stubs.WCMStandIn;
import com.trs.web2frame.dispatch.Dispatch;

import java.util.Map;

/**
 * Stand-in (stubs only) for the WCM client's service call: the WCM stand-in answers in this
 * process.
 */
public class WCMServiceCaller {
	/**
	 * @param write
	 *            true for the calls that save
	 */
	public static Dispatch Call(String serviceId, String methodName, Map<String, Object> postData, boolean write) {
		if (ServiceConfig.PRINT_URL_INFO) {
			System.out.println(ServiceConfig.WCM_HOST_URL + " " + serviceId + "." + methodName + " " + postData);
		}
		return new Dispatch(WCMStandIn.call(serviceId, methodName, postData));
	}
}
