/*
 * Checks TRSServerService.search on the data loaded at startup, once with a trsserver URL whose
 * fragment carries the search text and paging, and once with plain text plus an explicit page
 * number and size.
 */
package com.mimelor.exke.resource.adapter.trs.service;

import static org.junit.Assert.assertEquals;

import com.mimelor.exke.resource.ResourceApp;

import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class TRSServerServiceTest {
	@BeforeClass
	public static void start() throws Exception {
		ResourceApp.start();
	}

	@Test
	public void searchesByUrlAndByTextWithPaging() throws Exception {
		// pageNo=2 with pageSize=1 gives the second of the two matches, while total still counts
		// both.
		JSONObject page = new JSONObject(new TRSServerService().search(new URL("http://<host>/trsserver#article=婚姻&pageNo=2&pageSize=1")));
		assertEquals(2, page.getInt("total"));
		JSONObject found = page.getJSONArray("searchResult").getJSONObject(0);
		assertEquals("婚姻登记条例", found.getString("title"));
		assertEquals(32, found.getInt("ChannelId"));
		assertEquals("资源库/法规库/行政法规", found.getString("parentPath"));
		// resourceUrl is URL-encoded, and it joins the wcm path with parentPath and the title in
		// the fragment.
		assertEquals("http://<host>/wcm/资源库/法规库/行政法规#article=婚姻登记条例", URLDecoder.decode(found.getString("resourceUrl"), "utf-8"));
		JSONObject byText = new JSONObject(new TRSServerService().search("电力", 1, 10));
		assertEquals(2, byText.getJSONArray("searchResult").length());
	}
}
