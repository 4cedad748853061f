/*
 * Serves one service object over the Hessian protocol. The constructor wraps the service and its
 * published interface in a HessianSkeleton. Each POST streams the request body through the
 * skeleton, which decodes the call, invokes the service and writes the encoded reply to the
 * response.
 */
package com.calnotor.business.hessian;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.HttpRequestHandler;

/**
 * 以 Hessian 协议处理一个服务的 POST 请求
 */
public class HessianServiceHandler implements HttpRequestHandler {
    private final HessianSkeleton skeleton;
    private final SerializerFactory serializerFactory = new SerializerFactory();

    public HessianServiceHandler(Object service, Class<?> interf) {
        this.skeleton = new HessianSkeleton(service, interf);
        // Lets the serializer write reply objects that do not implement Serializable.
        this.serializerFactory.setAllowNonSerializable(true);
    }

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Any other method gets 405 with an Allow header and never reaches the skeleton.
        if (!"POST".equals(request.getMethod())) {
            response.setHeader("Allow", "POST");
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "HessianService only supports POST requests");
            return;
        }
        response.setContentType("application/x-hessian");
        try {
            skeleton.invoke(request.getInputStream(), response.getOutputStream(), serializerFactory);
        } catch (IOException | RuntimeException e) {
            // IO and runtime exceptions propagate unchanged. Any other Throwable, including an
            // Error, is wrapped in ServletException to fit the declared throws clause.
            throw e;
        } catch (Throwable e) {
            throw new ServletException(e);
        }
    }
}
