/*
 * Sends HTTP POST or GET calls through a RestTemplate and turns known discovery and timeout error
 * messages into readable text. The onHttpPost overloads fill in missing arguments step by step: an
 * empty trace ID in the shortest one, the session serialized to JSON as the single URI variable
 * named session, 1000 ms connect and read timeouts, and a UTF-8 JSON content type. Every overload,
 * like onHttpGet, ends in onHttpRequest. onHttpRequest expands the URI template, sends on a
 * per-call RestTemplate, prints a translated error through onErrorDiscovery before rethrowing, and
 * logs timing to the logger of instanceType when one is given. onURLDecoder stands apart and is
 * not called here.
 */
package com.calnotor.business.microBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

/**
 * eureka远程调用
 */
public class DiscoveryRestUtils {

    /**
     * Used only as the target of the stack dump in onHttpRequest; the timing and URL logs go to
     * the logger of instanceType instead.
     */
    private static Logger logger = LoggerFactory.getLogger(DiscoveryRestUtils.class);

    /**
     * 对URL进行解码,并还原残留的编码字符
     *
     * @param remoteURL
     * @param charset
     * @return
     */
    public static String onURLDecoder(String remoteURL, String charset) {
        // Starts as the raw input so that an unsupported charset returns the URL exactly as passed
        // in.
        String response = remoteURL;
        try {
            // URLDecoder also turns each '+' into a space; an unknown charset name throws
            // UnsupportedEncodingException, which is caught below.
            response = URLDecoder.decode(remoteURL, charset);
            System.out.println(response);
            // A single decode still leaves escapes from a second layer of encoding; for example
            // "%257B%2522a%2522%253A1%257D" decodes to "%7B%22a%22%3A1%7D", which this loop turns
            // into "{'a':1}". The pattern is case-sensitive, so only the upper-case hex forms
            // match.
            Pattern pattern = Pattern.compile("(%7B)|(%22)|(%3A)|(%2C)|(%7D)");
            Matcher matcher = pattern.matcher(response);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                if ("%7B".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, "{");
                } else if ("%22".equalsIgnoreCase(matcher.group())) {
                    // A double quote escape is replaced with a single quote, not a double quote,
                    // so the decoded braces hold single-quoted keys and values.
                    matcher.appendReplacement(buffer, "'");
                } else if ("%3A".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, ":");
                } else if ("%2C".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, ",");
                } else if ("%7D".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, "}");
                }
            }
            // Copies the text after the last match; without this step everything following the
            // final escape would be dropped.
            matcher.appendTail(buffer);

            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            return response;
        }
    }

    /**
     * onErrorDiscovery
     *
     * @param name
     * @param remoteURL
     * @param message
     * @return
     */
    public static String onErrorDiscovery(String name, String remoteURL, String message) {

        // Returns the message unchanged unless it starts with one of three known prefixes and its
        // pattern also matches; message must not be null, since startsWith is called on it at
        // once.
        if (message.startsWith("com.netflix.client.ClientException")) {
            String response = "";
            // Captures everything after "client:" and its whitespace. For example,
            // "com.netflix.client.ClientException: Load balancer does not have available server
            // for client: order-service" yields "order-service".
            String patternExpr = "com.netflix.client.ClientException:\\s+Load\\s+balancer\\s+does\\s+not\\s+have\\s+available\\s+server\\s+for\\s+client:\\s+(?<servicename>.+)";
            Pattern pattern = Pattern.compile(patternExpr);
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                response = String.format("未发现可用的%1$s服务:%2$s", name, matcher.group("servicename"));
                return response;
            }
        } else if (message.startsWith("Read timed out executing POST")) {
            String response = "";
            String patternExpr = "Read\\s+timed\\s+out\\s+executing\\s+POST\\s*(?<remoteURL>.+)";
            Pattern pattern = Pattern.compile(patternExpr);
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                response = String.format("执行%1$s远程POST请求【%2$s】超时", name, matcher.group("remoteURL"));
                return response;
            }
        } else if ((message.startsWith("java.lang.IllegalStateException")) || (message.startsWith("No instances available for"))) {

            System.out.println("run where--->" + message);
            String response = "";
            String servicename = "";
            String eurekaServer = "";
            // The leading .* lets other text precede the phrase, so the same pattern serves both
            // the IllegalStateException prefix and the bare "No instances available for" prefix;
            // the rest of the line is captured.
            String patternExpr = ".*No\\s+instances\\s+available\\s+for\\s*(?<eurekaServer>.+)";
            Pattern pattern = Pattern.compile(patternExpr);
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                eurekaServer = matcher.group("eurekaServer");

                patternExpr = "http://(?<servicename>.+)(?<URI>.+)";
                pattern = Pattern.compile(patternExpr);
                matcher = pattern.matcher(remoteURL);
                if (matcher.find()) {
                    servicename = matcher.group("servicename");
                    int position = servicename.indexOf("/");
                    // A slash at position 0, or no slash at all, keeps the captured text whole.
                    if (position > 0) {
                        servicename = servicename.substring(0, position);
                    }
                    response = String.format("注册中心【%1$s】服务%2$s【%3$s】不可用", eurekaServer, name, servicename);
                    return response;
                }
            }
        }
        // Any message that matches none of the cases above is returned unchanged.
        return message;
    }

    /**
     * @param restTemplate
     * @param templateURL  请求REMOTEURL
     * @param session      session
     * @param value        参数
     * @param responseType 返回类型
     * @return 返回结果
     */
    public static <T> T onHttpPost(
            RestTemplate restTemplate, String templateURL, ServiceSession session, String value,
            Class<T> responseType) {
        // Passes a null instanceType, so this path writes neither the URL debug log nor the timing
        // log.
        return onHttpPost(restTemplate, "", templateURL, session, value, responseType, null);
    }

    /**
     * @param restTemplate
     * @param traceID      事务跟踪ID
     * @param templateURL  请求REMOTEURL
     * @param session      session
     * @param value        参数
     * @param responseType 返回类型
     * @return 返回结果
     */
    public static <T> T onHttpPost(
            RestTemplate restTemplate, String traceID, String templateURL, ServiceSession session, String value,
            Class<T> responseType) {
        // Also passes a null instanceType, so the trace ID is sent through but never appears in a
        // log.
        return onHttpPost(restTemplate, traceID, templateURL, session, value, responseType, null);
    }

    /**
     * @param restTemplate
     * @param traceID      事务跟踪ID
     * @param templateURL  请求REMOTEURL
     * @param session      session
     * @param value        参数
     * @param responseType 返回类型
     * @param instanceType 记录日志所用的类型
     * @return 返回结果
     */
    public static <T, X> T onHttpPost(
            RestTemplate restTemplate, String traceID, String templateURL, ServiceSession session, String value,
            Class<T> responseType, Class<X> instanceType) {
        // The session is serialized to JSON and becomes the value of a {session} variable in the
        // template. UriTemplate.expand throws IllegalArgumentException when the template names a
        // variable the map lacks, and it encodes the expanded value into the URI.
        Map<String, String> paramsMap = Collections.singletonMap("session", JSON.toJSONString(session));
        return onHttpPost(restTemplate, traceID, templateURL, paramsMap, value, responseType, instanceType);
    }

    /**
     * @param restTemplate
     * @param traceID      事务跟踪ID
     * @param templateURL  请求REMOTEURL
     * @param paramsMap    参数MAP
     * @param value        参数
     * @param responseType 返回类型
     * @param instanceType 记录日志所用的类型
     * @return 返回结果
     */
    public static <T, X> T onHttpPost(
            RestTemplate restTemplate, String traceID, String templateURL, Map<String, String> paramsMap, String value,
            Class<T> responseType, Class<X> instanceType) {
        // A timeout of 1000 ms applies to both connecting and reading; the JSON content type is
        // set on the POST body.
        int connectTimeout = 1000;
        int readTimeout = 1000;
        String mediaType = "application/json; charset=UTF-8";
        return onHttpPost(restTemplate, traceID, connectTimeout, readTimeout, mediaType, templateURL, paramsMap, value, responseType, instanceType);
    }

    /**
     * @param restTemplate
     * @param traceID        事务跟踪ID
     * @param connectTimeout 联接超时
     * @param readTimeout    读超时
     * @param mediaType      请求媒体类型
     * @param templateURL    模板URL
     * @param paramsMap      参数MAP
     * @param value          参数
     * @param responseType   返回类型
     * @param instanceType   记录日志所用的类型
     * @return 返回结果
     */
    public static <T, X> T onHttpPost(
            RestTemplate restTemplate, String traceID, int connectTimeout, int readTimeout, String mediaType, String templateURL, Map<String, String> paramsMap,
            String value, Class<T> responseType, Class<X> instanceType) {
        // Only the method name "POST" is added here; onHttpRequest compares it ignoring case.
        return onHttpRequest(restTemplate, "POST", traceID, connectTimeout, readTimeout, mediaType, templateURL, paramsMap, value, responseType, instanceType);
    }

    /**
     * @param restTemplate
     * @param traceID        事务跟踪ID
     * @param connectTimeout 联接超时
     * @param readTimeout    读超时
     * @param mediaType      请求媒体类型
     * @param templateURL    模板URL
     * @param paramsMap      参数MAP
     * @param responseType   返回类型
     * @param instanceType   记录日志所用的类型
     * @return 返回结果
     */
    public static <T, X> T onHttpGet(
            RestTemplate restTemplate, String traceID, int connectTimeout, int readTimeout, String mediaType, String templateURL, Map<String, String> paramsMap,
            Class<T> responseType, Class<X> instanceType) {
        // Passes a null body; the GET branch sends neither the body nor the built headers.
        return onHttpRequest(restTemplate, "GET", traceID, connectTimeout, readTimeout, mediaType, templateURL, paramsMap, null, responseType, instanceType);
    }

    /**
     * @param restTemplate
     * @param httpMethod     http方法
     * @param traceID        事务跟踪ID
     * @param connectTimeout 联接超时
     * @param readTimeout    读超时
     * @param mediaType      请求媒体类型
     * @param templateURL    模板URL
     * @param paramsMap      参数MAP
     * @param value          参数
     * @param responseType   返回类型
     * @param instanceType   记录日志所用的类型
     * @return 返回结果
     */
    public static <T, X> T onHttpRequest(
            RestTemplate restTemplate, String httpMethod, String traceID, int connectTimeout, int readTimeout, String mediaType, String templateURL, Map<String, String> paramsMap,
            String value, Class<T> responseType, Class<X> instanceType) {
        // With a null or empty map, no expansion takes place, and any {placeholders} stay in the
        // URL as literal text.
        String remoteURL = templateURL;
        if ((paramsMap != null) && (paramsMap.size() > 0)) {
            UriTemplate template = new UriTemplate(templateURL);
            try {
                // A failed expansion is printed with the template and the JSON of the map, then
                // rethrown unchanged.
                remoteURL = template.expand(paramsMap).toString();
            } catch (Exception e) {

                System.out.println(String.format("RemoteURL: %1$s params:%2$s onFaiure for expand:%3$s", templateURL, JSON.toJSONString(paramsMap), e.getMessage()));
                throw e;
            }

            // 调试输出远程URL
            System.out.println("onHttpRequest.targetURL:" + remoteURL);
            // Logs the current call stack at debug level, stopping at the first frame whose class
            // starts with the HttpServlet name.
            DumpMsg.printStack(logger, "onHttpRequest", remoteURL, "javax.servlet.http.HttpServlet");

            // This debug log, like the stack dump above, runs only inside the expansion branch, so
            // a call without parameters never logs its URL here.
            if (instanceType != null) {
                Logger LOGGER = LoggerFactory.getLogger(instanceType);
                LOGGER.debug(String.format("current transfer:\r\n===============\r\n%1$s\r\n===============\r\n", remoteURL));
            }
        }

        // A fresh factory is created on every call. A timeout of zero or less is not set, which
        // leaves the factory's default in place.
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        if (connectTimeout > 0) {
            requestFactory.setConnectTimeout(connectTimeout);
        }
        if (readTimeout > 0) {
            requestFactory.setReadTimeout(readTimeout);
        }
        // Uses a per-call RestTemplate with the shared instance's settings, so the timeouts apply
        // to this request only and the shared instance keeps its own request factory.
        RestTemplate requestTemplate = new RestTemplate(requestFactory);
        requestTemplate.setMessageConverters(restTemplate.getMessageConverters());
        requestTemplate.setInterceptors(restTemplate.getInterceptors());
        requestTemplate.setErrorHandler(restTemplate.getErrorHandler());
        requestTemplate.setUriTemplateHandler(restTemplate.getUriTemplateHandler());

        HttpHeaders headers = new HttpHeaders();
        // An empty mediaType sends no Content-Type. A malformed one makes parseMediaType throw
        // before any request is made.
        if (!StringUtils.isEmpty(mediaType)) {
            MediaType type = MediaType.parseMediaType(mediaType);
            headers.setContentType(type);
        }

        // The start time is taken before sending, so the logged duration covers JSON parsing and
        // the network call. The formatter is created per call, so no SimpleDateFormat instance is
        // shared between threads.
        long startTimeMillis = System.currentTimeMillis();
        T response;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        try {
            if ("POST".equalsIgnoreCase(httpMethod)) {
                // The body is parsed with fastjson and serialized again, so the JSON sent is
                // fastjson's own rendering of value. Malformed JSON throws inside the try block
                // and passes through the error handling below.
                Object paramsObject = JSONObject.parse(value);
                HttpEntity<String> postEntity = new HttpEntity<>(JSON.toJSONString(paramsObject), headers);
                response = requestTemplate.postForObject(remoteURL, postEntity, responseType);
            } else {
                response = requestTemplate.getForObject(remoteURL, responseType);
            }
        } catch (Exception e) {
            System.out.println("远程请求:---->" + e.getMessage());
            // The translated message is only printed; the original exception is what reaches the
            // caller.
            String message = onErrorDiscovery("远程请求:---->", remoteURL, e.getMessage());
            System.out.println("远程请求:---->parse---->" + message);

            throw e;
        } finally {
            // Runs on success and on failure alike, so failed calls are also timed when
            // instanceType is set.
            long endTimeMillis = System.currentTimeMillis();

            if (instanceType != null) {
                Logger LOGGER = LoggerFactory.getLogger(instanceType);
                // usetime is end minus start in milliseconds, and timestamp is the time the log
                // line is written. The label reads onHttpPost for GET calls as well.
                LOGGER.info(String.format("onHttpPost:traceID->[%1$s] remoteURL->[%2$s] starttime->[%3$s] endtime->[%4$s] usetime->[%5$d] timestamp->[%6$s]", traceID, remoteURL,
                        formatter.format(new Date(startTimeMillis)), formatter.format(new Date(endTimeMillis)), (endTimeMillis - startTimeMillis), formatter.format(new Date())));
            }
        }
        return response;
    }
}
