/*
 * Sends a form-encoded POST and returns the response body as text. A new HTTP client is opened for
 * each call and closed together with the response.
 */
package com.mimelor.exke.common.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers that send HTTP requests.
 */
public class HttpClientUtil {
	/**
	 * 以表单方式POST请求
	 * 
	 * @param url
	 *            地址
	 * @param charset
	 *            表单及未声明编码的响应的字符集
	 * @param params
	 *            表单参数，值以String.valueOf转换
	 * @return 响应内容
	 */
	public static String post(String url, String charset, Map<String, Object> params) throws IOException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Null values become the text "null" through String.valueOf. A null params map throws
			// NullPointerException before any request is sent.
			parameters.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
		}
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(parameters, charset));
		// try-with-resources closes the response and then the client, even when reading the body
		// throws; any IOException reaches the caller.
		try (CloseableHttpClient httpClient = HttpClients.createDefault();
				CloseableHttpResponse response = httpClient.execute(httpPost)) {
			return EntityUtils.toString(response.getEntity(), charset);
		}
	}
}
