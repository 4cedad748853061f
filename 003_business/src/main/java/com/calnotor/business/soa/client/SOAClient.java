/*
 * Builds Hessian proxies for remote interfaces. getServiceUrl turns a publish path into a full URL
 * from YAML settings, and getService wraps a new HessianProxyFactory around that URL. Each call
 * creates a fresh factory and proxy, and nothing is cached.
 */
package com.calnotor.business.soa.client;

import com.calnotor.business.util.YmlFileUtil;
import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Hessian 远程服务客户端
 * 服务地址 = base.hessian.url.{服务名} (服务名为路径去掉 "/" 与 ".do", 如 apiFunctionRemoteService),
 * 未配置时取 base.hessian.url.default, 再拼上发布路径
 */
public class SOAClient {
    private static final Logger log = LoggerFactory.getLogger(SOAClient.class);

    /**
     * @param type    远程接口
     * @param path    发布路径, 如 /apiFunctionRemoteService.do
     * @param timeOut 连接/读超时(毫秒), 0 为不限
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type, String path, long timeOut) {
        String url = getServiceUrl(path);
        HessianProxyFactory factory = new HessianProxyFactory();
        // Overloading lets the proxy tell same-named remote methods apart by their argument types.
        factory.setOverloadEnabled(true);
        // Allows argument and result objects whose classes do not implement Serializable.
        factory.getSerializerFactory().setAllowNonSerializable(true);
        // Only a positive value is applied, and it is applied to both the connect and the read
        // timeout.
        if (timeOut > 0) {
            factory.setConnectTimeout(timeOut);
            factory.setReadTimeout(timeOut);
        }
        try {
            log.info("SOAClient " + type.getName() + " ===========> " + url);
            // The proxy is defined in the class loader of the interface itself.
            return (T) factory.create(type, url, type.getClassLoader());
        } catch (MalformedURLException e) {
            // A malformed URL becomes an unchecked exception, so callers need no checked handling.
            throw new IllegalArgumentException("hessian service url error: " + url, e);
        }
    }

    /**
     * Example: "/apiFunctionRemoteService.do" gives the name apiFunctionRemoteService. If
     * base.hessian.url.apiFunctionRemoteService is "B/", the result is
     * "B/apiFunctionRemoteService.do".
     */
    public static String getServiceUrl(String path) {
        // An absolute URL is returned unchanged and skips configuration.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (name.endsWith(".do")) {
            name = name.substring(0, name.length() - 3);
        }
        String baseUrl = YmlFileUtil.getYmlValue("base.hessian.url." + name);
        // A missing or blank per-service value falls back to the shared default key.
        if (!StringUtils.hasText(baseUrl)) {
            baseUrl = YmlFileUtil.getYmlValue("base.hessian.url.default");
        }
        if (!StringUtils.hasText(baseUrl)) {
            throw new IllegalStateException("base.hessian.url." + name + " / base.hessian.url.default not set for " + path);
        }
        // Removes one trailing slash, and the path always gets a leading slash, so a base ending
        // in a single slash does not double it.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl + (path.startsWith("/") ? path : "/" + path);
    }
}
