/*
 * Holds one TRS record's fields as a plain value object and renders them to JSON. The FIELD_
 * constants name the record's columns and, apart from the id, serve as the JSON keys in toJson.
 * The TRS DAO reads the MetaDataId, ChannelId and title columns by these names and fills only
 * those three fields.
 */
package com.mimelor.exke.resource.vo.trs;

import com.trs.client.Date;

import org.json.JSONObject;

public class FLFGVo {
	/**
	 * Column names as read from the TRS result set; toJson uses the same strings as JSON keys for
	 * every field except the id.
	 */
	public static final String FIELD_METADATAID = "MetaDataId";
	public static final String FIELD_CHANNELID = "ChannelId";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_HTMLCONTENT = "html_content";
	public static final String FIELD_URL = "url";
	public static final String FIELD_CRAWLTIME = "crawl_time";
	public static final String FIELD_ABSTRACT = "abstract";
	public static final String FIELD_KEYWORDS = "keywords";
	public static final String FIELD_ZLSX = "zlsx";
	public static final String FIELD_BMFL = "bmfl";
	public static final String FIELD_ZDJG = "zdjg";
	public static final String FIELD_BBWH = "bbwh";
	public static final String FIELD_BBRQ = "bbrq";
	public static final String FIELD_SXRQ = "sxrq";
	public static final String FIELD_SXX = "sxx";
	public static final String FIELD_XGWJ = "xgwj";
	public static final String FIELD_XGZL = "xgzl";
	private Integer metaDataId;
	private Integer channelId;
	private String title;
	private String content;
	private String htmlContent;
	private String url;
	/**
	 * Uses the TRS client's own Date type, not java.util.Date.
	 */
	private Date crawlTime;
	/**
	 * Named with a leading underscore because abstract is a Java keyword; the accessors drop the
	 * underscore.
	 */
	private String _abstract;
	private String keywords;
	private String zlsx;
	private String bmfl;
	private String zdjg;
	private String bbwh;
	private String bbrq;
	private String sxrq;
	private String sxx;
	private String xgwj;
	private String xgzl;


	public Integer getMetaDataId() {
		return metaDataId;
	}
	public void setMetaDataId(Integer metaDataId) {
		this.metaDataId = metaDataId;
	}
	public Integer getChannelId() {
		return channelId;
	}
	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHtmlContent() {
		return htmlContent;
	}
	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Date getCrawlTime() {
		return crawlTime;
	}
	public void setCrawlTime(Date crawlTime) {
		this.crawlTime = crawlTime;
	}
	public String getAbstract() {
		return _abstract;
	}
	public void setAbstract(String _abstract) {
		this._abstract = _abstract;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getZlsx() {
		return zlsx;
	}
	public void setZlsx(String zlsx) {
		this.zlsx = zlsx;
	}
	public String getBmfl() {
		return bmfl;
	}
	public void setBmfl(String bmfl) {
		this.bmfl = bmfl;
	}
	public String getZdjg() {
		return zdjg;
	}
	public void setZdjg(String zdjg) {
		this.zdjg = zdjg;
	}
	public String getBbwh() {
		return bbwh;
	}
	public void setBbwh(String bbwh) {
		this.bbwh = bbwh;
	}
	public String getBbrq() {
		return bbrq;
	}
	public void setBbrq(String bbrq) {
		this.bbrq = bbrq;
	}
	public String getSxrq() {
		return sxrq;
	}
	public void setSxrq(String sxrq) {
		this.sxrq = sxrq;
	}
	public String getSxx() {
		return sxx;
	}
	public void setSxx(String sxx) {
		this.sxx = sxx;
	}
	public String getXgwj() {
		return xgwj;
	}
	public void setXgwj(String xgwj) {
		this.xgwj = xgwj;
	}
	public String getXgzl() {
		return xgzl;
	}
	public void setXgzl(String xgzl) {
		this.xgzl = xgzl;
	}
	/**
	 * Builds a fresh JSONObject on each call. org.json removes a key that is put with a null
	 * value, so unset fields are left out, and a record from the DAO yields only metaDataId,
	 * ChannelId and title.
	 */
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		// The id is keyed metaDataId, with a lower-case first letter, unlike the MetaDataId column
		// name, so readers of the JSON must use this key.
		json.put("metaDataId",metaDataId);
		// The channel id keeps the column's capitalised name ChannelId as its key.
		json.put(FIELD_CHANNELID,channelId);
		json.put(FIELD_TITLE, title);
		json.put(FIELD_CONTENT, content);
		json.put(FIELD_HTMLCONTENT, htmlContent);
		json.put(FIELD_URL, url);
		json.put(FIELD_CRAWLTIME, crawlTime);
		json.put(FIELD_ABSTRACT, _abstract);
		json.put(FIELD_KEYWORDS, keywords);
		json.put(FIELD_ZLSX, zlsx);
		json.put(FIELD_BMFL, bmfl);
		json.put(FIELD_ZDJG, zdjg);
		json.put(FIELD_BBWH, bbwh);
		json.put(FIELD_BBRQ, bbrq);
		json.put(FIELD_SXRQ, sxrq);
		json.put(FIELD_SXX, sxx);
		json.put(FIELD_XGWJ, xgwj);
		json.put(FIELD_XGZL, xgzl);
		return json;
	}
}
