/*
 * Answers the form posts of the resource service, and doGet is handled exactly like doPost. The
 * servlet path is checked before the action, so on wcmSelect.do the names "adapters" and "search"
 * reach wcmSelect and are refused there. Every adapter or service object is created per request,
 * and the only state across requests is the binding in WebUtil. Replies go through reply as UTF-8
 * text or JSON, except the "resource" action, which sends the adapter's bytes as they are.
 */
package com.mimelor.exke.resource.web.servlet;

import com.mimelor.exke.common.util.LogUtil;
import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;
import com.mimelor.exke.resource.adapter.ResourceAdapterFactory;
import com.mimelor.exke.resource.adapter.trs.TRSServerAdapter;
import com.mimelor.exke.resource.adapter.trs.service.TRSServerService;
import com.mimelor.exke.resource.adapter.trs.service.WCMService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * 资源服务：resource.do由表单字段url选择适配器，wcmSelect.do由WCMService应答。处理请求期间将请求绑定到WebUtil。
 * 拒绝（404）和出错（500）的应答没有内容。
 */
public class ResourceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String TEXT = "text/plain; charset=UTF-8";

	private static final String JSON = "application/json; charset=UTF-8";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The charset only applies if set before the first getParameter call; an encoding the
		// client declared is kept.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding("UTF-8");
		}
		// The binding is cleared in finally, so it is not left set after the request, even when
		// the handler throws.
		WebUtil.setRequest(request);
		try {
			String action = request.getParameter("action");
			if (request.getServletPath().endsWith("wcmSelect.do")) {
				wcmSelect(action, request, response);
			} else if ("adapters".equals(action)) {
				reply(response, JSON, new JSONObject(ResourceAdapterFactory.getAllAdaptersNameAndURL()));
			} else if ("search".equals(action)) {
				search(request, response);
			} else {
				resource(action, request, response);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "service", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			WebUtil.setRequest(null);
		}
	}

	/**
	 * resource.do的适配器操作
	 */
	private void resource(String action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A missing or malformed url field throws MalformedURLException, which doPost turns into a
		// 500.
		URL url = new URL(request.getParameter("url"));
		IResourceAdapter adapter = ResourceAdapterFactory.getAdapter(url);
		if (adapter == null) {
			refuse(response, "没有适用的适配器：" + url);
			return;
		}
		Object result;
		if ("resource".equals(action)) {
			// The cast expects the adapter to return a ByteArrayOutputStream; null gives an empty
			// body.
			ByteArrayOutputStream os = (ByteArrayOutputStream) adapter.getResource(url, attributes(request));
			// Unlike reply, the bytes go out unchanged, labelled with the JVM default charset.
			response.setContentType("text/plain; charset=" + Charset.defaultCharset().name());
			response.getOutputStream().write(os == null ? new byte[0] : os.toByteArray());
			return;
		} else if ("attributes".equals(action)) {
			result = adapter.getAttributes(url);
		} else if ("updateAttributes".equals(action)) {
			result = adapter.updateAttributes(url, attributes(request));
		} else if ("attributeMappings".equals(action)) {
			result = adapter.getAttributeMappings(url);
		} else if ("count".equals(action)) {
			result = adapter.getCount(url);
		} else if ("selectPage".equals(action)) {
			result = adapter.getSelectPage(url);
		} else if ("viewPage".equals(action)) {
			result = adapter.getViewPage(url);
		} else if ("catalogPage".equals(action)) {
			result = adapter.getCatalogPage(url);
		} else if ("searchPage".equals(action)) {
			result = adapter.search(url);
		} else {
			refuse(response, "没有这个操作：" + action);
			return;
		}
		// A null result still answers 200, with an empty body.
		reply(response, TEXT, result);
	}

	/**
	 * 文档检索：wcm的地址由WCMService检索，trsserver的地址由TRSServerService检索
	 */
	private void search(HttpServletRequest request, HttpServletResponse response) throws Exception {
		URL url = new URL(request.getParameter("url"));
		// The TRSServerAdapter is only used to test the URL; any URL it does not accept goes to
		// WCMService.
		if (new TRSServerAdapter().isApplicable(url)) {
			reply(response, JSON, new TRSServerService().search(url));
		} else {
			// pageNo defaults to 1 and pageSize to 20; the TRS branch ignores both fields and
			// takes its paging from the URL.
			reply(response, JSON, new WCMService().searchDocuments(url, number(request, "pageNo", 1), number(request, "pageSize", 20)));
		}
	}

	/**
	 * wcmSelect.do的目录、子节点、文档更新及表名
	 */
	private void wcmSelect(String action, HttpServletRequest request, HttpServletResponse response) throws Exception {
		WCMService wcmService = new WCMService();
		if ("ajaxGetCatalogTree".equals(action)) {
			String url = request.getParameter("url");
			// A url without '#' names a library rather than an item, so its default catalog is
			// sent; a missing url gives the document library's catalog.
			if (url == null || url.indexOf('#') < 0) {
				// 路径为/wcm/资源库时是资源库的目录，否则是文字库的
				boolean resource = url != null
						&& URLDecoder.decode(url, "utf-8").matches("[^/]*//[^/]*/[^/]*/" + WCMService.LIBRARY_RESOURCE_NAME + "(/.*)?");
				reply(response, JSON, wcmService.getDefaultCatalog(resource ? WCMService.LIBRARY_RESOURCE_NAME : WCMService.LIBRARY_DOCUMENT_NAME, null));
			} else {
				reply(response, JSON, wcmService.getCatalog(new URL(URLDecoder.decode(url, "utf-8"))));
			}
		} else if ("searchChildren".equals(action)) {
			String condition = request.getParameter("condition");
			reply(response, JSON, wcmService.searchChildren(request.getParameter("id"), request.getParameter("text"), request.getParameter("type"),
					request.getParameter("parentPath"), condition == null ? null : new JSONObject(condition), number(request, "pageNo", 1),
					number(request, "pageSize", 20)));
		} else if ("updateDocument".equals(action)) {
			String condition = request.getParameter("condition");
			// A missing channelId or docId makes Integer.valueOf throw NumberFormatException, and
			// a missing condition becomes an empty map, which updateDocument refuses; both end as
			// a 500.
			wcmService.updateDocument(request.getParameter("libName"), Integer.valueOf(request.getParameter("channelId")),
					Integer.valueOf(request.getParameter("docId")), new JSONObject(condition == null ? "{}" : condition).toMap());
			reply(response, JSON, new JSONObject().put("isSuccess", true));
		} else if ("getTableName".equals(action)) {
			// viewId goes through toString because the view fields may hold it as a number or as a
			// string.
			Integer viewId = Integer.valueOf(wcmService.getViewFields(Integer.valueOf(request.getParameter("channelId"))).get("viewId").toString());
			reply(response, TEXT, wcmService.getView(viewId).get("maintablename"));
		} else {
			refuse(response, "没有这个操作：" + action);
		}
	}

	/**
	 * 除action和url以外的表单字段
	 */
	private static Map<String, Object> attributes(HttpServletRequest request) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			if (!"action".equals(entry.getKey()) && !"url".equals(entry.getKey())) {
				// Only the first value of a repeated field is kept.
				attributes.put(entry.getKey(), entry.getValue()[0]);
			}
		}
		return attributes;
	}

	/**
	 * 拒绝请求：状态404，没有内容（连接器读作null），原因写入日志
	 */
	private static void refuse(HttpServletResponse response, String message) {
		// The 404 carries no body, so the log is the only place the reason appears.
		LoggerFactory.getLogger(ResourceServlet.class).warn(message);
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
	}

	private static Integer number(HttpServletRequest request, String name, int defaultValue) {
		String value = request.getParameter(name);
		// A missing or blank field gives the default; other text that is not a number throws
		// NumberFormatException, answered as a 500.
		return value == null || value.trim().isEmpty() ? defaultValue : Integer.valueOf(value.trim());
	}

	private static void reply(HttpServletResponse response, String contentType, Object result) throws IOException {
		response.setContentType(contentType);
		response.getOutputStream().write(result == null ? new byte[0] : result.toString().getBytes("UTF-8"));
	}
}
