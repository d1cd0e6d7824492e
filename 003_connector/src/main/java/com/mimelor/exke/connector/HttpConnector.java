/*
 * Client for a remote server's web actions. Each data request method first makes sure a login
 * session exists. It then posts form fields to one fixed action path and returns the text reply as
 * a JSON object, a JSON array, a raw string or bytes written to a stream. The session is the
 * cookie store that connect() fills and getHttpClient() hands to every later request.
 * isConnected() checks it first by local cookie expiry, and checkConnected() then checks it with
 * the server. Most actions resolve against configure.getBaseUrl(), while the catalog, node,
 * document, table-name and resource actions use configure.getServiceUrl(). shutdown() posts a
 * logout, drops the cookies and closes the lazily built client, so the next request logs in again
 * on a new client.
 */
package com.mimelor.exke.connector;

import com.mimelor.exke.common.vo.InformationVo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector that talks to the server through form-encoded HTTP posts and JSON replies. Login state
 * lives only in cookieStore. Each request method logs in on demand and sends those cookies through
 * the connector's one HttpClient.
 */
public class HttpConnector extends BaseConnector {


    private static Logger logger = LoggerFactory.getLogger(HttpConnector.class);

    /**
     * Each action string is appended straight to configure.getBaseUrl() or
     * configure.getServiceUrl() with no separator added. The configured URL therefore has to end
     * where the path may begin, for example with a trailing slash, or the two parts run together
     * into one path segment.
     */
    private static final String LOGIN_ACTION = "login.do?action=run";

    private static final String LOGOUT_ACTION = "logout.do";

    private static final String CHECK_ACTION = "login.do?action=check";

    private static final String GET_CONCEPT_ACTION = "connector.do?action=getConcept";

    private static final String GET_ONTOLOGIES_BY_KEYWORD_ACTION = "connector.do?action=getOntologiesByKeywords";

    private static final String GET_CONCEPTS_BY_KEYWORD_ACTION = "connector.do?action=getConceptsByKeywords";

    private static final String GET_ONTOLOGIES_BY_IDS_ACTION = "connector.do?action=getOntologiesByIds";

    private static final String GET_ONTOLOGIES_ACTION = "connector.do?action=getOntologies";

    private static final String GET_INFORMATIONS_BY_IDS_AND_CONDITION_ACTION = "connector.do?action=getInformationsByIdsAndCondition";

    private static final String GET_INFORMATIONS_BY_KEYANDCONDITION_ACTION = "connector.do?action=getInformationsByKeywordsAndCondition";

    private static final String GET_INFORMATIONS_ACTION = "connector.do?action=getInformations";

    private static final String GET_THEMEWORDS_OUTPUTSTREAM_ACTION = "connector.do?action=getThemeWordsOutputStream";

    private static final String GET_TERMS_BYTEXT_ACTION = "connector.do?action=getTermsByText";

    private static final String GET_ACTIONDEFS_BY_BODY_AND_OBJECT_ACTION = "connector.do?action=getActionConceptDefsByBodyAndObject";

    private static final String GET_RELATEDKNOWLEDGE_BY_ACTION_ACTION = "connector.do?action=getRelatedKnowledgesByAction";

    private static final String GET_ONTOLOGIES_AND_INFOS_BY_KEYWORDS_ACTION = "connector.do?action=getOntologiesAndInfosByKeywords";

    private static final String GET_BODYS_OF_OBJECTS_ACTION = "connector.do?action=getBodysOfObjects";

    private static final String GET_ONTOLOGIES_BY_CONCEPTIDS_AND_CONDITIONS_ACTION = "connector.do?action=getOntologiesByConceptIdsAndConditions";

    private static final String GET_RELATIONDEFINITIONS_BY_NAMES_ACTION = "connector.do?action=getRelationDefinitionsByNames";

    private static final String GET_RECOMMENDED_BY_KEYWORDS = "connector.do?action=getRecommendedKeywords";

    private static final String SEARCH_CONCEPTDEFS_BY_TEXT = "connector.do?action=searchConceptDefsOfText";

    private static final String GET_FIVE_ELEMENTS = "connector.do?action=getRelatedFiveElements";

    private static final String GET_RELEVANT_CONCEPTDEFS = "connector.do?action=getRelevantConceptDefs";

    private static final String INFO_REMOVED = "connector.do?action=informationRemoved";

    private static final String INFO_UPDATED = "connector.do?action=informationUpdated";

    private static final String INFO_ADDED = "connector.do?action=informationAdded";

    private static final String GET_DOMAINS = "connector.do?action=getDomains";

    private static final String GET_DOMAIN_KEYWORDS = "connector.do?action=getDomainKeywords";

    private static final String GET_DOMAIN_CONCEPTS = "connector.do?action=getDomainConcepts";

    private static final String GET_CONCEPTS_BY_NAMES = "connector.do?action=getConceptsByNames";

    private static final String GET_RELEVANCE = "connector.do?action=getRelevance";

    /**
     * This action and the four that follow are joined to configure.getServiceUrl() rather than to
     * the base URL. The session guard still logs in against the base URL, so these requests carry
     * only the cookies whose domain and path match the service URL.
     */
    private static final String GET_WCM_CATALOG_TREE = "wcmSelect.do?action=ajaxGetCatalogTree";

    private static final String SEARCH_WCM_NODE_CHILDREN = "wcmSelect.do?action=searchChildren";

    private static final String UPDATE_WCM_DOC = "wcmSelect.do?action=updateDocument";

    /**
     * Unlike the JSON actions, the reply to this action is handed back as raw text by
     * getResource(); it is not parsed.
     */
    private static final String GET_RESOURCE = "resource.do?action=resource";

    private static final String GET_WCM_TABLE_NAME= "wcmSelect.do?action=getTableName";

    /**
     * Null means no known session. connect() sets it, checkConnected() replaces it or sets it to
     * null, and shutdown() empties it and sets it to null. Because the same store object goes into
     * every request context, cookies the server sets on any later reply are added to it and go out
     * with the next request.
     */
    private CookieStore cookieStore = null;

    /**
     * The one client of all requests, built at the first and closed by shutdown().
     */
    private CloseableHttpClient httpClient = null;

    /**
     * Constructor with configure.
     */
    public HttpConnector(Configure configure) {
        // No network work happens here. The client is built and the login runs lazily on the first
        // request that needs them, so a wrong base URL or bad credentials only show up at that
        // first call.
        super(configure);
    }

    /**
     * Logs in by posting the account, the password and mode=client to the login action. On a reply
     * with status true, the cookies the server set during this exchange become the connector's
     * session. The request methods call this through their session guard whenever the local or
     * remote check fails, so a caller rarely needs to invoke it directly.
     */
    @Override
    public void connect() throws ConnectorException {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Credentials travel as plain form fields in the request body. A null account or password
        // is still added, and the form encoder then writes the field name with no value.
        parameters.add(new BasicNameValuePair("account", configure.getAccount()));
        parameters.add(new BasicNameValuePair("password", configure.getPassword()));
        // The same mode=client field is sent again by shutdown() with the logout post.
        parameters.add(new BasicNameValuePair("mode", "client"));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            // Sent with an empty cookie store, so the login request carries no cookies from an
            // earlier session.
            CloseableHttpClient httpClient = getHttpClient(context, null);
            logger.info(configure.getBaseUrl() + LOGIN_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + LOGIN_ACTION);
            // An unsupported encoding name in configure.getEncode() raises
            // UnsupportedEncodingException, a subclass of IOException, so it lands in the catch
            // below as "Connect Error!!" rather than as a separate error.
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            // With no charset in the reply's Content-Type, EntityUtils.toString decodes as
            // ISO-8859-1 no matter what configure.getEncode() says, so the request and reply
            // encodings are set independently.
            String result = EntityUtils.toString(entity);
            logger.debug("[Result]::" + result);
            // An empty or whitespace-only body is taken as no answer from the server and reported
            // with the fixed "Time out!!" message. The real status code is not looked at.
            if (result == null || "".equals(result.trim())) {
                throw new ConnectorException("Time out!!");
            }
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case. A
            // missing or other-typed "status" raises an unchecked JSONException instead of
            // ConnectorException, and so does a body that is not a JSON object.
            if (!jsonObject.getBoolean("status")) {
                throw new ConnectorException(jsonObject.getString("msg"));
            }
            // Reached only when the status is true, so a refused login leaves any earlier
            // cookieStore as it was. The store adopted is the fresh one getHttpClient put into
            // this context, holding only the cookies of this login reply.
            this.cookieStore = context.getCookieStore();
        } catch (IOException ex) {
            logger.error("connect", ex);
            throw new ConnectorException("Connect Error!!");
        } finally {
            // httpPost is still null only if something failed before the post was built, so the
            // check keeps the cleanup from hiding that earlier failure behind a
            // NullPointerException.
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Asks the server whether the current cookies still form a session, using a post with no body.
     * Unlike isConnected(), this costs a round trip and changes cookieStore depending on the
     * answer. The session guard runs it only after the local check has passed.
     */
    public Boolean checkConnected() {
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            // With a null cookieStore the check runs with an empty store, without session cookies.
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + CHECK_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + CHECK_ACTION);
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            // An empty reply gives false but leaves cookieStore untouched. Only an explicit
            // isConnected=false from the server drops the session.
            if (result == null || "".equals(result.trim())) {
                return false;
            } else {
                logger.debug("[Result]::" + result);
                JSONObject jsonObject = new JSONObject(result);
                // A missing "isConnected" key or a non-JSON body throws an unchecked
                // JSONException, which the IOException catch below does not handle.
                Boolean isConnected = jsonObject.getBoolean("isConnected");
                if (isConnected) {
                    // When cookieStore was already set, the context holds that same object, so
                    // this keeps the store unchanged. When it was null, the context held a fresh
                    // store, and any cookies the server set in this reply become the session.
                    this.cookieStore = context.getCookieStore();
                } else {
                    // Dropping the store makes the next isConnected() return false and turns
                    // shutdown() into a no-op until connect() runs again.
                    this.cookieStore = null;
                }
                return isConnected;
            }
        } catch (IOException ex) {
            logger.error("connect", ex);
            // Network failures report false without touching cookieStore, so the caller's guard
            // then calls connect(), which replaces the store only if the new login succeeds.
            return false;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * A purely local check that makes no request. It is true only when cookies exist and none of
     * them with an expiry date has passed. The server may still have ended the session, which is
     * why the request methods follow it with checkConnected().
     */
    @Override
    public Boolean isConnected() {
        // After a successful connect() that set no cookies, this stays false, so every request
        // goes through connect() again.
        if (this.cookieStore == null || this.cookieStore.getCookies().size() == 0) {
            return false;
        } else {
            Boolean isConnected = true;
            Date now = new Date();
            for (Cookie cookie : this.cookieStore.getCookies()) {
                // Cookies without an expiry date, which live as long as the session, never count
                // as expired here.
                if (cookie.getExpiryDate() != null) {
                    // compareTo is positive only when now is strictly after the expiry. A cookie
                    // expiring at 10:00:00 checked at 10:00:01 ends the session. Checked at
                    // exactly 10:00:00 it still counts as valid, and a single expired cookie is
                    // enough to give false.
                    if (now.compareTo(cookie.getExpiryDate()) > 0) {
                        isConnected = false;
                        break;
                    }
                }
            }
            return isConnected;
        }
    }

    /**
     * Logs out with a mode=client post carrying the session cookies, then drops all local session
     * and client state. Any later request method logs in again through connect() on a newly built
     * client.
     */
    @Override
    public void shutdown() throws ConnectorException {
        // With no session, the method returns before the try, so the finally block below does not
        // run and the existing client field is kept for the next request.
        if (cookieStore == null) return;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("mode", "client"));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + LOGOUT_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + LOGOUT_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            // The logout reply is neither read nor checked. Whatever the server answers, the local
            // state is cleared in the finally block.
            httpClient.execute(httpPost, context);
        } catch (IOException ex) {
            logger.error("connect", ex);
            // finally runs before this exception leaves the method, so the cookies and the client
            // are dropped even when the logout post itself failed.
            throw new ConnectorException("Shutdown Error!!");
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
            if (this.cookieStore != null) {
                // clear() empties the shared store object itself, not only this reference, so any
                // context still holding that store also sees no cookies.
                this.cookieStore.clear();
                this.cookieStore = null;
            }
            // closeQuietly ignores a null client and swallows close errors. Setting the field to
            // null makes the next getHttpClient() build a new client.
            HttpClientUtils.closeQuietly(this.httpClient);
            this.httpClient = null;
        }
    }

    /**
     * Gives the connector's client, built anew after shutdown(), and puts the cookies to send into
     * the request's context; null sends none.
     */
    private CloseableHttpClient getHttpClient(HttpClientContext context, CookieStore cookieStore) {
        // A fresh BasicCookieStore for a null argument means cookies the server sets on that reply
        // exist only in this context's store. They are lost unless the caller reads
        // context.getCookieStore() afterwards, as connect() and checkConnected() do.
        context.setCookieStore(cookieStore != null ? cookieStore : new BasicCookieStore());
        // The client is built once with the builder's default settings and then shared by every
        // request until shutdown(). Each method only swaps the cookie store in its own per-request
        // context.
        if (this.httpClient == null) {
            this.httpClient = HttpClientBuilder.create().build();
        }
        return this.httpClient;
    }

    /**
     * Posts "id" and returns the reply as a JSON object. Most request methods below share this
     * shape. Each call sends the session cookies through the connector's client and encodes form
     * values with configure.getEncode(). An empty or whitespace-only body and any IOException both give
     * null. A body that is not valid JSON throws an unchecked JSONException. The connection is
     * released in finally on every path.
     */
    public JSONObject getConcept(String id) throws ConnectorException {
        // Session guard, repeated in every request method. isConnected() looks only at local
        // cookie expiry. A new login follows when that returns false, or when the server denies
        // the session that looks unexpired (it may have timed out there). A failing connect() is
        // the only source of ConnectorException in this method.
        if (!isConnected() || !checkConnected()) {
            connect();
        }

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The id goes out unchanged. A null id is still added, and the form encoder then writes
        // only the field name "id".
        parameters.add(new BasicNameValuePair("id", id));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_CONCEPT_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_CONCEPT_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            // A reply without an entity makes EntityUtils.toString throw IllegalArgumentException,
            // which none of the catches in these methods handles. Reading the body to a string
            // also consumes the entity, so the response has nothing left to read afterwards.
            String result = EntityUtils.toString(entity);
            // The raw body goes to standard output before the empty check, so even an empty reply
            // prints a blank line.
            System.out.println(result);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            // The body must be a JSON object. A top-level JSON array here throws JSONException,
            // unlike the methods below that parse into JSONArray.
            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }

    }


    /**
     * Sends the caller's keyword string as one form field, "words", with no splitting or trimming
     * on this side. The reply must be a top-level JSON array.
     */
    public JSONArray getOntologiesByKeywords(String words) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("words", words));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ONTOLOGIES_BY_KEYWORD_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ONTOLOGIES_BY_KEYWORD_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            // A body holding a JSON object, for example an error object from the server, cannot be
            // read as an array and throws an unchecked JSONException.
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }

    }

    /**
     * The ids string is passed through as one field, so any list format inside it is left to the
     * caller and the server.
     */
    public JSONArray getOntologiesByIds(String ids) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("ids", ids));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ONTOLOGIES_BY_IDS_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ONTOLOGIES_BY_IDS_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }


    /**
     * Posts to the same action as the overload below but leaves out "num", leaving the result
     * count to whatever the server does when that field is absent.
     */
    public JSONArray getOntologies(String conceptId, String conditions) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("conceptId", conceptId));
        parameters.add(new BasicNameValuePair("conditions", conditions));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ONTOLOGIES_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ONTOLOGIES_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }


    /**
     * Adds "num" to the fields the shorter overload sends, all posted to the same action.
     */
    public JSONArray getOntologies(String conceptId, String conditions, int num)
            throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("conceptId", conceptId));
        parameters.add(new BasicNameValuePair("conditions", conditions));
        // The int is sent as decimal text with no range check. A num of 20 goes out as "20", and a
        // negative value such as -1 goes out as "-1".
        parameters.add(new BasicNameValuePair("num", String.valueOf(num)));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ONTOLOGIES_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ONTOLOGIES_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /*----------------Concept/Information Method------------*/
    public JSONArray getInformationsByIdsAndCondition(
            String ids, String infoCondition) throws ConnectorException {
        // Both fields are always added, so a null infoCondition is sent as a bare field name
        // rather than being left out.
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("ids", ids));
        parameters.add(new BasicNameValuePair("infoCondition", infoCondition));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_INFORMATIONS_BY_IDS_AND_CONDITION_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_INFORMATIONS_BY_IDS_AND_CONDITION_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }

    }

    /**
     * Same fields as the ids variant above, except that "words" replaces "ids", posted to the
     * keyword action.
     */
    public JSONArray getInformationsByKeywordsAndCondition(String words,
                                                           String infoCondition) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("words", words));
        parameters.add(new BasicNameValuePair("infoCondition", infoCondition));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_INFORMATIONS_BY_KEYANDCONDITION_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_INFORMATIONS_BY_KEYANDCONDITION_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Sends the concept id, the concept conditions and the information condition together. The two
     * condition strings are separate fields and are not merged on this side.
     */
    public JSONArray getInformations(String conceptId,
                                     String conditions, String infoCondition) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("conceptId", conceptId));
        parameters.add(new BasicNameValuePair("conditions", conditions));
        parameters.add(new BasicNameValuePair("infoCondition", infoCondition));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_INFORMATIONS_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_INFORMATIONS_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /*----------------End Concept/Information Method------------*/


    public void getThemeWordsOutputStream(OutputStream out) throws ConnectorException {
        // Uses GET with no parameters and writes the raw response bytes to out in one write. out
        // is neither flushed nor closed here; that stays with the caller. An IOException from the
        // request or from the write is logged and raises "Connect Error!!".
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        HttpGet httpGet = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_THEMEWORDS_OUTPUTSTREAM_ACTION);
            httpGet = new HttpGet(configure.getBaseUrl() + GET_THEMEWORDS_OUTPUTSTREAM_ACTION);
            CloseableHttpResponse response = httpClient.execute(httpGet, context);
            HttpEntity entity = response.getEntity();
            // The whole body is read into memory before anything is written, so out receives
            // either all of it or, if the read fails, nothing. An empty body writes zero bytes and
            // is not treated as an error.
            byte[] bytes = EntityUtils.toByteArray(entity);
            out.write(bytes);
        } catch (IOException ex) {
            logger.error("connect", ex);
            throw new ConnectorException("Connect Error!!");
        } finally {
            if (httpGet != null) {
                httpGet.releaseConnection();
            }
        }
    }

    /**
     * The text rides in the form body of a POST, so its length is not bound by URL limits. The
     * reply must be a JSON array.
     */
    public JSONArray getTermsByText(String text) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("text", text));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_TERMS_BYTEXT_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_TERMS_BYTEXT_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    public JSONArray getActionConceptDefsByBodyAndObject(String context, String bodyConceptId, String objConceptId) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("context", context));
        parameters.add(new BasicNameValuePair("bodyConceptId", bodyConceptId));
        parameters.add(new BasicNameValuePair("objConceptId", objConceptId));
        HttpPost httpPost = null;
        try {
            // The local is named httpContext because the String parameter already uses the name
            // context. That parameter is only posted as a form field and has nothing to do with
            // the HTTP context.
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ACTIONDEFS_BY_BODY_AND_OBJECT_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ACTIONDEFS_BY_BODY_AND_OBJECT_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Like the action-definition lookup above, this sends a "context" form field. Unlike it, the
     * reply is parsed as a single JSON object rather than an array.
     */
    public JSONObject getRelatedKnowledgesByAction(String context, String actConceptId) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("context", context));
        parameters.add(new BasicNameValuePair("actConceptId", actConceptId));

        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_RELATEDKNOWLEDGE_BY_ACTION_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_RELATEDKNOWLEDGE_BY_ACTION_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    public JSONArray getOntologiesAndInfosByKeywords(String context, String words, int inforMaxSize) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("context", context));
        parameters.add(new BasicNameValuePair("words", words));
        // inforMaxSize is sent as decimal text with no bounds check. For example, 5 becomes "5"
        // and 0 becomes "0", and how such values are treated is left to the server.
        parameters.add(new BasicNameValuePair("inforMaxSize", String.valueOf(inforMaxSize)));

        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ONTOLOGIES_AND_INFOS_BY_KEYWORDS_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ONTOLOGIES_AND_INFOS_BY_KEYWORDS_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);

        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }


    /**
     * Same single "words" field as getOntologiesByKeywords(), but posted to the concept keyword
     * action.
     */
    public JSONArray getConceptsByKeywords(String words) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("words", words));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_CONCEPTS_BY_KEYWORD_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_CONCEPTS_BY_KEYWORD_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * The object ids travel as one string in "objectIds"; no joining or validation happens here.
     */
    public JSONArray getBodysOfObjects(String objectIds) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("objectIds", objectIds));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_BODYS_OF_OBJECTS_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_BODYS_OF_OBJECTS_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }

    }

    /**
     * Takes a caller-built list of concept ids in one string, unlike getDomainConcepts() and
     * getRelevance(), which join String arrays themselves.
     */
    public JSONArray getOntologiesByConceptIdsAndConditions(String conceptIds, String conditions) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("conceptIds", conceptIds));
        parameters.add(new BasicNameValuePair("conditions", conditions));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_ONTOLOGIES_BY_CONCEPTIDS_AND_CONDITIONS_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_ONTOLOGIES_BY_CONCEPTIDS_AND_CONDITIONS_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * The names string is posted unchanged in "names". The reply must be a JSON array.
     */
    public JSONArray getRelationDefinitionsByNames(String names) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("names", names));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_RELATIONDEFINITIONS_BY_NAMES_ACTION);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_RELATIONDEFINITIONS_BY_NAMES_ACTION);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }

    }

    /**
     * Posts the words to the recommendation action and expects a JSON array back.
     */
    public JSONArray getRecommendedKeywords(String words) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("words", words));

        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_RECOMMENDED_BY_KEYWORDS);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_RECOMMENDED_BY_KEYWORDS);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Returns a JSON object, so the reply may carry several named result parts rather than a plain
     * list.
     */
    public JSONObject searchConceptDefsOfText(String context, String text) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("context", context));
        parameters.add(new BasicNameValuePair("text", text));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + SEARCH_CONCEPTDEFS_BY_TEXT);
            httpPost = new HttpPost(configure.getBaseUrl() + SEARCH_CONCEPTDEFS_BY_TEXT);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * The keywords go out under the field name "keywords", not "words" as in the other keyword
     * methods.
     */
    public JSONObject getRelatedFiveElements(String keywords) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("keywords", keywords));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_FIVE_ELEMENTS);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_FIVE_ELEMENTS);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Paging values are sent as decimal text with no range check. For example, pageNo 2 and
     * pageSize 10 post "2" and "10".
     */
    public JSONArray getRelevantConceptDefs(String words, int pageNo, int pageSize) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("words", words));
        parameters.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        parameters.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_RELEVANT_CONCEPTDEFS);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_RELEVANT_CONCEPTDEFS);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONArray(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    public JSONObject getDomains(String extoken, String parentDomainName) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("extoken", extoken));
        // The parentDomainName argument is posted under the field name "domainName", the same key
        // the other domain methods use for their own domain.
        parameters.add(new BasicNameValuePair("domainName", parentDomainName));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_DOMAINS);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_DOMAINS);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * The extoken and the domain name are always sent, even when null, and limit is always sent as
     * decimal text.
     */
    public JSONObject getDomainKeywords(String extoken, String domainName, int limit) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("extoken", extoken));
        parameters.add(new BasicNameValuePair("domainName", domainName));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_DOMAIN_KEYWORDS);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_DOMAIN_KEYWORDS);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * The type and limit fields are always posted, while parentNames is posted only when the array
     * has elements. A caller can therefore leave out the parent filter but not the type field.
     */
    public JSONObject getDomainConcepts(String extoken, String domainName, String[] parentNames, String type, int limit) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("extoken", extoken));
        parameters.add(new BasicNameValuePair("domainName", domainName));
        parameters.add(new BasicNameValuePair("type", type));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (parentNames != null && parentNames.length > 0) {
            // StringUtils.join writes null elements as empty text. {"a","b"} becomes "a,b",
            // {"a",null} becomes "a,", and an element that itself contains a comma cannot be told
            // apart on the server.
            parameters.add(new BasicNameValuePair("parentNames", StringUtils.join(parentNames, ",")));
        }
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_DOMAIN_CONCEPTS);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_DOMAIN_CONCEPTS);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    public JSONObject getConceptsByNames(String extoken, String[] conceptNames) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("extoken", extoken));
        // With a null or empty array no "conceptNames" field is sent at all, rather than an empty
        // value.
        if (conceptNames != null && conceptNames.length > 0) {
            parameters.add(new BasicNameValuePair("conceptNames", StringUtils.join(conceptNames, ",")));
        }

        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_CONCEPTS_BY_NAMES);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_CONCEPTS_BY_NAMES);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Builds the form from a mix of required and optional fields. extoken, direction and limit are
     * always sent. The three arrays are comma-joined and sent only when they have elements, and
     * the type only when it is non-empty.
     */
    public JSONObject getRelevance(String extoken, String[] srcIds, String[] relationDefIds, int direction,
                                   String[] parentNames, String conceptType, int limit) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("extoken", extoken));
        if (srcIds != null && srcIds.length > 0) {
            parameters.add(new BasicNameValuePair("srcIds", StringUtils.join(srcIds, ",")));
        }
        if (relationDefIds != null && relationDefIds.length > 0) {
            parameters.add(new BasicNameValuePair("relationDefIds", StringUtils.join(relationDefIds, ",")));
        }
        // direction and limit are sent as decimal text without checks, for example -1 becomes
        // "-1".
        parameters.add(new BasicNameValuePair("direction", String.valueOf(direction)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (parentNames != null && parentNames.length > 0) {
            parameters.add(new BasicNameValuePair("parentNames", StringUtils.join(parentNames, ",")));
        }
        // isNotEmpty leaves out only null and "". A value of " " is still sent as the type.
        if (StringUtils.isNotEmpty(conceptType)) {
            parameters.add(new BasicNameValuePair("type", conceptType));
        }

        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getBaseUrl() + GET_RELEVANCE);
            httpPost = new HttpPost(configure.getBaseUrl() + GET_RELEVANCE);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /*---------WCM-----------*/
    public JSONObject getWCMCatalogTree(String url) throws ConnectorException {
        // Uses the same session guard as the base-URL methods, but the request itself goes to the
        // service URL.
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("url", url));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getServiceUrl() + GET_WCM_CATALOG_TREE);
            httpPost = new HttpPost(configure.getServiceUrl() + GET_WCM_CATALOG_TREE);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    public JSONObject searchWCMNodeChildren(String id, String text, String type, String parentPath, String pageNo, String pageSize) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("id", id));
        parameters.add(new BasicNameValuePair("text", text));
        parameters.add(new BasicNameValuePair("type", type));
        parameters.add(new BasicNameValuePair("parentPath", parentPath));
        // Unlike getRelevantConceptDefs(), paging arrives here as strings and is posted verbatim,
        // so values such as "1" or "" reach the server unchecked.
        parameters.add(new BasicNameValuePair("pageNo", pageNo));
        parameters.add(new BasicNameValuePair("pageSize", pageSize));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getServiceUrl() + SEARCH_WCM_NODE_CHILDREN);
            httpPost = new HttpPost(configure.getServiceUrl() + SEARCH_WCM_NODE_CHILDREN);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * All four fields are always added. The server's reply to the document update is returned as a
     * JSON object, with no success check made here.
     */
    public JSONObject updateWCMDoc(String channelId, String docId, String libName, String condition) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("channelId", channelId));
        parameters.add(new BasicNameValuePair("docId", docId));
        parameters.add(new BasicNameValuePair("libName", libName));
        parameters.add(new BasicNameValuePair("condition", condition));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getServiceUrl() + UPDATE_WCM_DOC);
            httpPost = new HttpPost(configure.getServiceUrl() + UPDATE_WCM_DOC);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }

            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Returns the reply body itself rather than parsing it. A whitespace-only body gives null, and
     * any other body is returned untrimmed, leading and trailing whitespace included.
     */
    public String getResource(String url) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("url", url));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getServiceUrl() + GET_RESOURCE);
            httpPost = new HttpPost(configure.getServiceUrl() + GET_RESOURCE);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            // The text comes back exactly as decoded by EntityUtils.toString, so its charset
            // follows the reply's Content-Type, or ISO-8859-1 when none is given.
            return result;
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * Posts the channel id to the service URL and returns the raw reply text, with no JSON parsing
     * and no trimming of a non-empty body.
     */
    public String getTableName(String channelId) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("channelId", channelId));
        HttpPost httpPost = null;
        try {
            HttpClientContext httpContext = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(httpContext, this.cookieStore);
            logger.info(configure.getServiceUrl() + GET_WCM_TABLE_NAME);
            httpPost = new HttpPost(configure.getServiceUrl() + GET_WCM_TABLE_NAME);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, httpContext);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return result;
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * 信息删除接口
     */
    public JSONObject informationRemoved(String url, String title, String content) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // url, title and content are all added even when null. A null value is sent as a bare
        // field name.
        parameters.add(new BasicNameValuePair("url", url));
        parameters.add(new BasicNameValuePair("title", title));
        parameters.add(new BasicNameValuePair("content", content));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + INFO_REMOVED);
            httpPost = new HttpPost(configure.getBaseUrl() + INFO_REMOVED);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            // The raw reply is printed to standard output before the empty check, as in
            // getConcept().
            System.out.println(result);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * 信息更新接口
     */
    public JSONObject informationUpdated(InformationVo info, String newContent, String oldContent, String newTitle, String newUrl) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // info is turned into JSON text before the request. A null info therefore raises
        // NullPointerException here, after the session guard has possibly already logged in.
        parameters.add(new BasicNameValuePair("info", info.toJSON().toString()));
        // The fields are added old content first, in a different order from the method's
        // parameters. Each travels under its own name, so the order does not change what the
        // server receives per field.
        parameters.add(new BasicNameValuePair("oldContent", oldContent));
        parameters.add(new BasicNameValuePair("newContent", newContent));
        parameters.add(new BasicNameValuePair("newTitle", newTitle));
        parameters.add(new BasicNameValuePair("newUrl", newUrl));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + INFO_UPDATED);
            httpPost = new HttpPost(configure.getBaseUrl() + INFO_UPDATED);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            System.out.println(result);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }

    /**
     * 信息增加接口
     */
    public JSONObject informationAdded(InformationVo info, String content) throws ConnectorException {
        if (!isConnected() || !checkConnected()) {
            connect();
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // As in informationUpdated(), the info object travels as JSON text in one form field. The
        // reply must be a JSON object.
        parameters.add(new BasicNameValuePair("info", info.toJSON().toString()));
        parameters.add(new BasicNameValuePair("content", content));
        HttpPost httpPost = null;
        try {
            HttpClientContext context = HttpClientContext.create();
            CloseableHttpClient httpClient = getHttpClient(context, this.cookieStore);
            logger.info(configure.getBaseUrl() + INFO_ADDED);
            httpPost = new HttpPost(configure.getBaseUrl() + INFO_ADDED);
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, configure.getEncode()));
            CloseableHttpResponse response = httpClient.execute(httpPost, context);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            System.out.println(result);
            if (result == null || "".equals(result.trim())) {
                return null;
            }
            return new JSONObject(result);
        } catch (IOException ex) {
            logger.error("connect", ex);
            return null;
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
    }
}
