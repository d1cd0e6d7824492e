/*
 * Turns a URL fragment of search text and paging values into a paged TRS search and returns the
 * hits as a JSON string. The constructor opens the DAO's connection from the configured trs.*
 * properties. search(URL) parses the fragment and hands the text and paging to search(String,
 * Integer, Integer). That method adds each hit's WCM URL and parent path to its JSON and records
 * the total.
 */
package com.mimelor.exke.resource.adapter.trs.service;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.PropertyUtil;
import com.mimelor.exke.common.util.StringUtil;
import com.mimelor.exke.resource.adapter.trs.dao.TRSServerDao;
import com.mimelor.exke.resource.vo.trs.FLFGVo;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRSServerService {
	private TRSServerDao trsServerDao = null;
	private static final String URL_ARTICLE = "article";
	private static final String URL_PAGENO = "pageNo";
	private static final String URL_PAGESIZE = "pageSize";

	public TRSServerService()
	{
		Properties properties = PropertyUtil.loadProperties(Constant.CONFIG_PROPERTIES_FILE);
		trsServerDao = new TRSServerDao(properties.getProperty("trs.ip"), properties.getProperty("trs.port"),
				properties.getProperty("trs.user"), properties.getProperty("trs.password"), null);
	}
	public String search(URL url) {
		//article=电力法&pageNo=10&pageSize=1
		String[] refs = url.getRef() == null ? new String[0] : url.getRef().split("&");
		Map<String,String> refMap = new HashMap<String, String>();
		for (String ref:refs){
			String refKey = ref.split("=")[0];
			// A key with no '=' maps to an empty string, and a repeated key keeps its last value.
			String refValue = ref.split("=").length > 1 ? ref.split("=")[1] : "";
			refMap.put(refKey, refValue);
		}

		String searchText = refMap.get(URL_ARTICLE);
		// Missing or empty search text returns an empty string without querying; otherwise pageNo
		// and pageSize must both be present and numeric, or Integer.valueOf throws.
		if (searchText == null || "".equals(searchText)){
			return "";
		}
		else{
			return search(searchText, Integer.valueOf(refMap.get(URL_PAGENO)), Integer.valueOf(refMap.get(URL_PAGESIZE)));
		}
	}
	public String search(String searchText, Integer pageNo, Integer pageSize){
		try{
			WCMService wcmService = new WCMService();
			// search
			List<Object> result = trsServerDao.executeSelect("resource", searchText, "", "", "", 0, 114, false, pageNo, pageSize);

			JSONObject json = new JSONObject();
			JSONArray jsons = new JSONArray();
			// The DAO list always ends with the total count, so the loop runs at least once and
			// searchResult is set even when there are no hits.
			for (int i=0;i<result.size();i++){
				json.put("searchResult", jsons);

				Object child = result.get(i);
				if (child instanceof FLFGVo){
					FLFGVo flfgvo = (FLFGVo)child;
					JSONObject flfg = flfgvo.toJson();
					String resourceUrl = wcmService.generateUrl(flfgvo.getChannelId(),flfgvo.getTitle());
					flfg.put("resourceUrl",StringUtil.transcodeChinese(resourceUrl, "utf-8"));
					// parentPath is the part between /wcm/ and #, so .../wcm/a/b#x gives a/b; a
					// URL without that shape is kept whole.
					flfg.put("parentPath",resourceUrl.replaceAll(".*\\/wcm\\/(.*)#.*",  "$1"));
					jsons.put(flfg);
				}
				else
					json.put("total", child);
			}
			return json.toString();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
