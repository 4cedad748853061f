/*
 * Sends POST or GET requests to configured back-end services and to third-party APIs, and returns
 * transport, HTTP-status and reply-parse failures as a ServiceResponse rather than throwing them.
 * The public methods only build the URL, body and headers, adding query parameters, MD5 or RSA
 * signatures and bearer tokens. They then pass the request to gateway or to vendor, and both of
 * these call send. gateway unwraps a returncode/data envelope and converts data to targetClass,
 * while vendor returns the whole reply body, either parsed or as raw text. send uses the given
 * RestTemplate when there is one; otherwise it opens a new Apache HttpClient for each call.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 调用外部系统的 HTTP 工具。
 * <p>
 * 网关类接口（doPost、noFlowNoPost、doMyshopPost、doMlPost、doZBPost）：POST JSON 到
 * 服务地址?method=方法名&ent_id=..，应答为 {"returncode":"0","data":..}，returncode 为 "0" 时
 * data 转为 targetClass 作为 ServiceResponse 的 data，否则返回该 returncode 及 data 中的信息。
 * <p>
 * 第三方接口（doSkpPost、doSjgw*、doKlxy*、doKJcrmPost、doErajayaPost、aliPost、
 * zhongbaiDataCenterPost、doWslfPost）：整个应答转为 targetClass（为 null 时为应答文本），
 * HTTP 成功即 returncode "0"。
 * <p>
 * 连接失败、HTTP 状态非 200 或应答无法解析时返回 returncode "10000"，data 为错误信息。
 */
@Component("possvHttpUtils")
public class HttpUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpUtils.class);

    /**
     * Returncode for failures raised locally: connection or HTTP-status errors, unparsable
     * replies, and signing errors in zhongbaiDataCenterPost. gateway also falls back to it when
     * the remote returncode is blank.
     */
    private static final String FAIL_CODE = "10000";

    /**
     * Milliseconds. Applied as the connect, pool-lease and socket timeout only on the HttpClient
     * path of send, so each is 60 s. The RestTemplate path keeps whatever timeouts the template
     * was configured with.
     */
    private static final int TIMEOUT = 60000;

    /** 中百数据中心地址 */
    private static String zbDataCenterUrl;

    /**
     * The empty default after the colon means a missing property gives an empty string rather than
     * a startup error. The instance setter writes a static field so that the static enum can read
     * it; the field stays null until Spring creates this bean.
     */
    @Value("${zhongbai.datacenterUrl:}")
    public void setZbDataCenterUrl(String url) {
        HttpUtils.zbDataCenterUrl = url;
    }

    /**
     * 远程服务及其地址（取自 globalinfo 配置）
     */
    public enum RemoteService {
        /** 订单中心 */
        ORDER,
        /** 营销中心（促销计算、用券） */
        PROMOTION,
        /** 营销中心（活动、买券） */
        PROMOTION_ACTIVITY,
        /** 券账户中心 */
        PROMOTION_ACCNT,
        /** 会员中心（会员认证） */
        PROMOTION_INFO,
        /** 会员/储值卡中心 */
        OCM,
        /** myShop 团购 */
        MYSHOPGROUP,
        /** 团购 */
        GROUP,
        /** myShop 返利、券、积分 */
        MYSHOPBACKREBATE,
        /** 阿里储值卡（地址由调用方给出） */
        ALICZK,
        /** 本地服务（地址由调用方给出） */
        POSSV,
        /** 中百数据中心 */
        ZHONGBAI_DATACENTER;

        /**
         * Reads the GlobalInfo fields at call time, so a changed value takes effect on the next
         * request. POSSV has no case and falls to default, returning null. zhongbaiDataCenterPost
         * and doWslfPost let the caller pass a URL instead.
         */
        public String getUrl() {
            switch (this) {
                case ORDER:
                    return GlobalInfo.ourl;
                case PROMOTION:
                case PROMOTION_ACTIVITY:
                    return GlobalInfo.purl;
                case PROMOTION_ACCNT:
                    return GlobalInfo.cpurl;
                case PROMOTION_INFO:
                case OCM:
                    return GlobalInfo.ocmurl;
                case MYSHOPGROUP:
                case GROUP:
                    return GlobalInfo.myShopGroupUrl;
                case MYSHOPBACKREBATE:
                    return GlobalInfo.myShopBackRebateUrl;
                case ALICZK:
                    return GlobalInfo.aliurl;
                case ZHONGBAI_DATACENTER:
                    return zbDataCenterUrl;
                default:
                    return null;
            }
        }
    }

    // ---------------------------------------------------------------- 网关类接口

    public ServiceResponse doPost(RestTemplate restTemplate, RemoteService service, String method, ServiceSession session,
            String body, Class<?> targetClass, String sysName, String serviceName) {
        // Example: base B, method m, and a session with ent_id 7 and user_code u give
        // B?method=m&ent_id=7&user_code=u. The logkey is then appended only when the session has a
        // non-blank one.
        String url = methodUrl(service.getUrl(), method, session);
        if (session != null && StringUtils.isNotBlank(session.getLogkey())) {
            url = url + "&logkey=" + encode(session.getLogkey());
        }
        return gateway(restTemplate, url, session, body, targetClass, sysName, serviceName, null);
    }

    public ServiceResponse doPost(RemoteService service, String method, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName) {
        // A null RestTemplate makes send use the HttpClient path with the fixed timeout.
        return doPost(null, service, method, session, body, targetClass, sysName, serviceName);
    }

    /**
     * 同 doPost，但不带本次请求的流水标识(logkey)
     */
    public ServiceResponse noFlowNoPost(RestTemplate restTemplate, RemoteService service, String method,
            ServiceSession session, String body, Class<?> targetClass, String sysName, String serviceName) {
        // Same URL as doPost, but without the logkey parameter.
        return gateway(restTemplate, methodUrl(service.getUrl(), method, session), session, body, targetClass, sysName,
                serviceName, null);
    }

    public ServiceResponse noFlowNoPost(RemoteService service, String method, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName) {
        return noFlowNoPost(null, service, method, session, body, targetClass, sysName, serviceName);
    }

    /**
     * myShop 接口：token 作为 url 参数
     */
    public ServiceResponse doMyshopPost(RestTemplate restTemplate, RemoteService service, String method,
            ServiceSession session, String body, Class<?> targetClass, String sysName, String serviceName, String token) {
        // A null token still appends an empty token= parameter, because encode turns null into an
        // empty string.
        String url = methodUrl(service.getUrl(), method, session) + "&token=" + encode(token);
        return gateway(restTemplate, url, session, body, targetClass, sysName, serviceName, null);
    }

    /**
     * 会员/储值卡中心：path 为服务地址之后的路径(含 method)，token 放在 Authorization 头
     */
    public ServiceResponse doMlPost(RestTemplate restTemplate, RemoteService service, String path,
            ServiceSession session, String body, Class<?> targetClass, String sysName, String serviceName, String token) {
        // No method, ent_id or user_code parameters are added here: the path is joined to the
        // service URL as it is. A blank token sends no Authorization header.
        return gateway(restTemplate, join(service.getUrl(), path), session, body, targetClass, sysName, serviceName,
                bearer(token));
    }

    /**
     * 中百数据中心网关：ent_id 取入参
     */
    public ServiceResponse doZBPost(RestTemplate restTemplate, RemoteService service, String method,
            ServiceSession session, String body, Class<?> targetClass, String sysName, String serviceName, String entid) {
        // ent_id comes from the argument and is URL-encoded, unlike methodUrl, which takes it
        // unencoded from the session. No user_code is sent.
        String url = appendParam(service.getUrl(), "method", method) + "&ent_id=" + encode(entid);
        return gateway(restTemplate, url, session, body, targetClass, sysName, serviceName, null);
    }

    // ---------------------------------------------------------------- 第三方接口

    /**
     * SKP CRM：url?method=..&timestamp=..&sign=MD5(body+timestamp+key)
     */
    public ServiceResponse doSkpPost(String key, String url, String method, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName) {
        // One read of the clock in epoch milliseconds. The same value must appear both in the URL
        // and inside the signed text.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signed text is body, then timestamp, then key (null as empty), hashed by MD5Util.MD5
        // into uppercase hex.
        String fullUrl = appendParam(url, "method", method) + "&timestamp=" + timestamp + "&sign="
                + MD5Util.MD5(body + timestamp + StringUtils.defaultString(key));
        return vendor(null, post(fullUrl, body), fullUrl, session, body, targetClass, sysName, serviceName, null);
    }

    /**
     * 示例CRM：url+path，头 timestamp、sign=MD5(body+timestamp+key)
     */
    public ServiceResponse doSjgw(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName) {
        return sjgw(key, url, path, session, body, targetClass, sysName, serviceName, null);
    }

    public ServiceResponse doSjgwMember(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName) {
        return sjgw(key, url, path, session, body, targetClass, sysName, serviceName, null);
    }

    /**
     * headers 为附加请求头，可为 null
     */
    public ServiceResponse doSjgwPoint(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, Map<String, String> headers) {
        return sjgw(key, url, path, session, body, targetClass, sysName, serviceName, headers);
    }

    private ServiceResponse sjgw(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, Map<String, String> extra) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new LinkedHashMap<>();
        if (extra != null) {
            headers.putAll(extra);
        }
        // The caller's extra headers go in first, so a computed timestamp or sign replaces any
        // caller header with the same name. The caller's map itself is copied, not modified.
        headers.put("timestamp", timestamp);
        headers.put("sign", MD5Util.MD5(body + timestamp + StringUtils.defaultString(key)));
        // join example: url a/ with path /b gives a/b.
        String fullUrl = join(url, path);
        return vendor(null, post(fullUrl, body), fullUrl, session, body, targetClass, sysName, serviceName, headers);
    }

    /**
     * 墨博云舟：POST url+path，头 token、rnd、sign=MD5(body+rnd+key)
     */
    public ServiceResponse doKlxyPost(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, String token, String rnd) {
        String fullUrl = join(url, path);
        return vendor(null, post(fullUrl, body), fullUrl, session, body, targetClass, sysName, serviceName,
                klxyHeaders(key, token, rnd, body));
    }

    /**
     * 墨博云舟：GET url+path，body(JSON)的各字段作为查询参数
     */
    public ServiceResponse doKlxyGet(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, String token, String rnd) {
        String fullUrl = join(url, path);
        // A blank body means no query parameters. A non-blank body must be a JSON object; a parse
        // error is thrown here, outside vendor's error handling.
        JSONObject params = StringUtils.isBlank(body) ? new JSONObject() : JSONObject.parseObject(body);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null-valued fields are skipped. Other values are turned into text with
            // String.valueOf and encoded by appendParam; the first adds '?' and the rest add '&'.
            if (entry.getValue() != null) {
                fullUrl = appendParam(fullUrl, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // No body is sent, and null is passed as the logged body. The signature covers an empty
        // body, so it is made over rnd and key only.
        return vendor(null, new HttpGet(fullUrl), fullUrl, session, null, targetClass, sysName, serviceName,
                klxyHeaders(key, token, rnd, ""));
    }

    /**
     * 墨博云舟：GET url+path+id
     */
    public ServiceResponse doKlxyGetById(String key, String url, String path, ServiceSession session, String id,
            Class<?> targetClass, String sysName, String serviceName, String token, String rnd) {
        // Delegates to the overload below with an empty suffix.
        return doKlxyGetById(key, url, path, session, id, targetClass, sysName, serviceName, token, rnd, "");
    }

    /**
     * 墨博云舟：GET url+path+id+suffix
     */
    public ServiceResponse doKlxyGetById(String key, String url, String path, ServiceSession session, String id,
            Class<?> targetClass, String sysName, String serviceName, String token, String rnd, String suffix) {
        // id is URL-encoded, but suffix is appended raw. join adds no slash, so path needs a
        // trailing one if id must be separated from it.
        String fullUrl = join(url, path) + encode(id) + StringUtils.defaultString(suffix);
        return vendor(null, new HttpGet(fullUrl), fullUrl, session, null, targetClass, sysName, serviceName,
                klxyHeaders(key, token, rnd, ""));
    }

    private Map<String, String> klxyHeaders(String key, String token, String rnd, String body) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("token", StringUtils.defaultString(token));
        headers.put("rnd", StringUtils.defaultString(rnd));
        // Null parts count as empty strings. Example: body {}, rnd r1 and key k sign the text
        // {}r1k.
        headers.put("sign", MD5Util.MD5(StringUtils.defaultString(body) + StringUtils.defaultString(rnd)
                + StringUtils.defaultString(key)));
        return headers;
    }

    /**
     * 凯捷CRM：POST url+path，token 放在 Authorization 头
     */
    public ServiceResponse doKJcrmPost(String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, String token) {
        String fullUrl = join(url, path);
        return vendor(null, post(fullUrl, body), fullUrl, session, body, targetClass, sysName, serviceName,
                bearer(token));
    }

    /**
     * ERAJAYA：POST url+path；有 token 时 Authorization: Bearer token，否则 Authorization: Basic key
     */
    public ServiceResponse doErajayaPost(String key, String url, String path, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, String token) {
        // bearer returns an empty map for a blank token, and that is what switches to Basic auth.
        // When token and key are both blank, no Authorization header is sent.
        Map<String, String> headers = bearer(token);
        if (headers.isEmpty() && StringUtils.isNotBlank(key)) {
            // The key is sent as given; no Base64 encoding is done here.
            headers.put("Authorization", "Basic " + key);
        }
        String fullUrl = join(url, path);
        return vendor(null, post(fullUrl, body), fullUrl, session, body, targetClass, sysName, serviceName, headers);
    }

    /**
     * 阿里储值卡：服务地址?method=method&app_key=..&sign=MD5(body+app_key)；serviceType 为日志中的业务名
     */
    public ServiceResponse aliPost(RemoteService service, String method, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceType) {
        // A null app key is used as empty both in the app_key parameter and in the signed text
        // body + appKey.
        String appKey = StringUtils.defaultString(GlobalInfo.aliappkey);
        String fullUrl = appendParam(service.getUrl(), "method", method)
                + "&app_key=" + encode(appKey) + "&sign=" + MD5Util.MD5(body + appKey);
        return vendor(null, post(fullUrl, body), fullUrl, session, body, targetClass, sysName, serviceType, null);
    }

    /**
     * 中百数据中心：POST {"service":serviceType,"data":body,"sign":RSA签名(body)}，私钥取 RSAUtil 当前私钥
     */
    public ServiceResponse zhongbaiDataCenterPost(RestTemplate restTemplate, RemoteService service, String url,
            ServiceSession session, String body, Class<?> targetClass, String sysName, String serviceType) {
        // JSONObject(true) keeps insertion order, so the serialized request lists service, data
        // and sign in that order. data carries the body as a JSON string, not as a nested object.
        JSONObject request = new JSONObject(true);
        request.put("service", serviceType);
        request.put("data", body);
        try {
            // The sign field is added only when RSAUtil holds a current private key; otherwise the
            // request goes out unsigned.
            if (RSAUtil.getPrivateKey() != null) {
                request.put("sign", RSASignature.sign(body));
            }
        } catch (Exception e) {
            log.error("{}{}签名失败:{}", sysName, serviceType, e.getMessage(), e);
            // A signing error ends the call before any request is sent.
            return ServiceResponse.buildFailure(session, FAIL_CODE, sysName + serviceType + "签名失败:" + e.getMessage());
        }
        // A non-blank url argument overrides the service address.
        String fullUrl = StringUtils.isBlank(url) ? service.getUrl() : url;
        String requestBody = request.toJSONString();
        // The wrapped request, not the raw body, is both sent and logged.
        return vendor(restTemplate, post(fullUrl, requestBody), fullUrl, session, requestBody, targetClass, sysName,
                serviceType, null);
    }

    /**
     * 按给定地址 POST 原文（非 JSON 包装）
     */
    public ServiceResponse doWslfPost(RestTemplate restTemplate, ServiceSession session, RemoteService service,
            String body, Class<?> targetClass, String sysName, String serviceName, String url) {
        String fullUrl = StringUtils.isBlank(url) ? service.getUrl() : url;
        HttpPost post = new HttpPost(fullUrl);
        // The body goes out as text/plain UTF-8 instead of the JSON type that post uses. With a
        // RestTemplate, send copies this content type into the request headers.
        post.setEntity(new StringEntity(body, ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8)));
        return vendor(restTemplate, post, fullUrl, session, body, targetClass, sysName, serviceName, null);
    }

    // ---------------------------------------------------------------- 公共处理

    private ServiceResponse gateway(RestTemplate restTemplate, String url, ServiceSession session, String body,
            Class<?> targetClass, String sysName, String serviceName, Map<String, String> headers) {
        String result;
        try {
            // Gateway calls always POST a JSON body.
            result = send(restTemplate, post(url, body), url, body, headers);
        } catch (Exception e) {
            return failure(session, url, sysName, serviceName, e);
        }
        // Logged only when the transport succeeded; failures are logged in failure.
        log.info("{}{}应答:{}", sysName, serviceName, result);
        try {
            JSONObject json = JSONObject.parseObject(result);
            // Parsing yields null when there is no JSON object to read, such as an empty reply.
            if (json == null) {
                return ServiceResponse.buildFailure(session, FAIL_CODE, sysName + serviceName + "无应答");
            }
            String returncode = json.getString("returncode");
            Object data = json.get("data");
            // Only a code equal to ServiceResponse.SUCCESS converts data to targetClass. Any other
            // code, including a missing one, is a failure.
            if (ServiceResponse.SUCCESS.equals(returncode)) {
                return ServiceResponse.buildSuccess(convert(data, targetClass));
            }
            // Example: {"returncode":"20","data":{"msg":"x"}} gives code 20 with message
            // {"msg":"x"}. With no data, the retmsg field is used, and a blank returncode becomes
            // FAIL_CODE.
            return ServiceResponse.buildFailure(session, StringUtils.isBlank(returncode) ? FAIL_CODE : returncode,
                    data == null ? json.getString("retmsg") : (data instanceof String ? data : JSON.toJSONString(data)));
        } catch (Exception e) {
            // A conversion error, such as data that does not fit targetClass, is reported like a
            // transport failure, with FAIL_CODE.
            return failure(session, url, sysName, serviceName, e);
        }
    }

    /**
     * A successful HTTP exchange counts as success; the reply is not checked for a returncode. A
     * null targetClass returns the reply text; otherwise the whole body is parsed into
     * targetClass, and a parse error becomes FAIL_CODE.
     */
    private ServiceResponse vendor(RestTemplate restTemplate, HttpRequestBase request, String url,
            ServiceSession session, String body, Class<?> targetClass, String sysName, String serviceName,
            Map<String, String> headers) {
        try {
            String result = send(restTemplate, request, url, body, headers);
            log.info("{}{}应答:{}", sysName, serviceName, result);
            return ServiceResponse.buildSuccess(targetClass == null ? result : JSON.parseObject(result, targetClass));
        } catch (Exception e) {
            return failure(session, url, sysName, serviceName, e);
        }
    }

    /**
     * Returns data unchanged when there is nothing to convert or it already has the target type.
     * For String, text is kept and other data is serialized to JSON. For other types the data goes
     * through JSON text and is parsed back, so a JSONObject {"a":1} becomes the target class with
     * a = 1.
     */
    private Object convert(Object data, Class<?> targetClass) {
        if (data == null || targetClass == null || Object.class.equals(targetClass)
                || targetClass.isInstance(data)) {
            return data;
        }
        if (String.class.equals(targetClass)) {
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        return JSON.parseObject(data instanceof String ? (String) data : JSON.toJSONString(data), targetClass);
    }

    private ServiceResponse failure(ServiceSession session, String url, String sysName, String serviceName,
            Exception e) {
        // Logs the URL and the full stack trace. The returned message joins sysName, serviceName
        // and the text from Utils.getLastExceptionMessage.
        log.error("{}{}请求[{}]失败:{}", sysName, serviceName, url, e.getMessage(), e);
        return ServiceResponse.buildFailure(session, FAIL_CODE,
                sysName + serviceName + "失败:" + Utils.getLastExceptionMessage(e));
    }

    /**
     * 发送请求，返回应答文本；有 restTemplate 时用它发送，否则用 httpclient
     */
    private String send(RestTemplate restTemplate, HttpRequestBase request, String url, String body,
            Map<String, String> headers) throws Exception {
        // Logged before sending, so the request appears even when the send fails.
        log.info("请求[{}]:{}", url, body);
        if (restTemplate != null) {
            HttpHeaders httpHeaders = new HttpHeaders();
            if (request instanceof HttpPost) {
                // The content type is taken from the entity built by post or doWslfPost, so a
                // RestTemplate request carries the same type the HttpClient path would.
                String contentType = ((HttpPost) request).getEntity().getContentType().getValue();
                httpHeaders.setContentType(MediaType.parseMediaType(contentType));
            }
            if (headers != null) {
                // Caller headers are set after the content type, so they replace any header with
                // the same name.
                headers.forEach(httpHeaders::set);
            }
            // This class builds only HttpPost and HttpGet requests, so anything that is not a POST
            // goes out as a GET with no body.
            HttpMethod method = request instanceof HttpPost ? HttpMethod.POST : HttpMethod.GET;
            ResponseEntity<String> response = restTemplate.exchange(URI.create(url), method,
                    new HttpEntity<>(method == HttpMethod.POST ? body : null, httpHeaders), String.class);
            // Any non-2xx status is a failure here, while the HttpClient path below accepts only
            // exactly 200.
            if (!response.getStatusCode().is2xxSuccessful()) {
                throw new IllegalStateException("HTTP " + response.getStatusCode().value());
            }
            return response.getBody();
        }
        if (headers != null) {
            headers.forEach(request::setHeader);
        }
        // Timeouts apply per request. try-with-resources then closes both a new client and its
        // response on every call.
        request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT).build());
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            // The body is read before the status check so that the error for a non-200 status
            // includes it. A missing entity gives null.
            String result = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status != 200) {
                throw new IllegalStateException("HTTP " + status + ": " + result);
            }
            return result;
        }
    }

    private static HttpPost post(String url, String body) {
        HttpPost post = new HttpPost(url);
        // A null body is sent as an empty string.
        post.setEntity(new StringEntity(StringUtils.defaultString(body),
                ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8)));
        return post;
    }

    /**
     * Returns a mutable map, empty for a blank token, so doErajayaPost can add its own header to
     * it.
     */
    private static Map<String, String> bearer(String token) {
        Map<String, String> headers = new LinkedHashMap<>();
        if (StringUtils.isNotBlank(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    private static String methodUrl(String baseUrl, String method, ServiceSession session) {
        String url = appendParam(baseUrl, "method", method);
        if (session != null) {
            // ent_id is appended unencoded. user_code is encoded and added only when non-blank. A
            // null session adds neither.
            url = url + "&ent_id=" + session.getEnt_id();
            if (StringUtils.isNotBlank(session.getUser_code())) {
                url = url + "&user_code=" + encode(session.getUser_code());
            }
        }
        return url;
    }

    private static String appendParam(String url, String name, String value) {
        String base = StringUtils.defaultString(url);
        // A null url becomes empty, giving just ?name=value. Example: url A?x=1 with name method
        // and value m gives A?x=1&method=m.
        return base + (base.contains("?") ? "&" : "?") + name + "=" + encode(value);
    }

    private static String join(String url, String path) {
        String base = StringUtils.defaultString(url);
        String tail = StringUtils.defaultString(path);
        // Only one duplicate slash is removed, and none is added: a/ with /b gives a/b, while a
        // with b gives ab.
        if (base.endsWith("/") && tail.startsWith("/")) {
            return base + tail.substring(1);
        }
        return base + tail;
    }

    private static String encode(String value) {
        // Null becomes empty. Otherwise the value is form-encoded in UTF-8, so a space becomes +
        // and & becomes %26.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
