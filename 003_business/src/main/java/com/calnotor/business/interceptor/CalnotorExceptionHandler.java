/*
 * Spring MVC exception resolver that logs each handler exception with the full request URL and
 * referer, then answers in one of two forms. A handler method that carries @ResponseBody and does
 * not return byte[] gets a JSON RespBase written straight to the response along with an empty
 * ModelAndView. Every other case gets the error/error view with the error message, plus the code,
 * as model attributes. A CalnotorException supplies its own code, message and paramObj, while any
 * other exception is reported as Code.SYSTEM_ERROR.
 */
package com.calnotor.business.interceptor;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.exception.CalnotorException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * Description: 使用GlobalExceptionHandler拦截全局异常信息,返回给前端responseBody
 */
@Component
public class CalnotorExceptionHandler implements HandlerExceptionResolver {

	private static final Logger LOGGER = LoggerFactory.getLogger(CalnotorExceptionHandler.class);

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {

		// This header is added for every outcome, including the error-view branch.
		response.addHeader("Content-Type", "application/json;charset=UTF-8");

		StringBuffer requestURL = request.getRequestURL();
		// The query string is appended so the log shows the whole request. For example, a request
		// to /order?id=5 is logged with an URL ending in /order?id=5, and without a query no "?"
		// is added.
		if(request.getQueryString() != null){
			requestURL.append("?").append(request.getQueryString());
		}

		String completeURL = requestURL.toString();

		// Exceptions other than CalnotorException are logged with their stack trace. For an
		// CalnotorException the stack trace is left out only when the code is 1004.
		if (!(ex instanceof CalnotorException)) {
			LOGGER.error("url:{},referer:{} exception", completeURL, request.getHeader("referer"), ex);
		} else {
			CalnotorException calnotorException = (CalnotorException) ex;
			if (calnotorException.getRespCode() == 1004) {
				LOGGER.error("url:{},referer:{} exception: TrueMeException code:{}, msg:{}, param:{}, paramObj:{}",
						completeURL, request.getHeader("referer"), calnotorException.getRespCode(),
						calnotorException.getRestDesc(), calnotorException.getParam(), calnotorException.getParamObj());
			} else {
				// Passing the exception as the extra last argument makes SLF4J print its stack
				// trace after the formatted message.
				LOGGER.error("url:{},referer:{} exception: TrueMeException code:{}, msg:{}, param:{}, paramObj:{}",
						completeURL, request.getHeader("referer"), calnotorException.getRespCode(),
						calnotorException.getRestDesc(), calnotorException.getParam(), calnotorException.getParamObj(), calnotorException);
			}
		}

		//判断Controller里请求方法返回值类型
		ResponseBody responseBodyAnnotation = handler instanceof HandlerMethod
				? ((HandlerMethod) handler).getMethodAnnotation(ResponseBody.class) : null;
		// A handler that is not a HandlerMethod (or no handler) has no annotation or return type
		// here, so it gets the default error page.
		Class returnType = handler instanceof HandlerMethod
				? ((HandlerMethod) handler).getMethod().getReturnType() : null;

		// 这是一个不用返回json格式，使用默认的错误页面返回的例子
		if (responseBodyAnnotation == null || returnType == byte[].class) {
			 // The errorCode attribute is added only for CalnotorException; other exceptions
			 // supply just their message.
			 ModelAndView modelAndView = new ModelAndView("error/error");
			 if (ex instanceof CalnotorException) {
				 modelAndView.addObject("errorCode", ((CalnotorException) ex).getRespCode());
				 modelAndView.addObject("errorMsg", ((CalnotorException) ex).getRestDesc());
			 } else {
				 modelAndView.addObject("errorMsg", ex.getMessage());
			 }
			 return modelAndView;
		}

		// 返回json数据
		ModelAndView modelAndView = new ModelAndView();

		RespBase<Object> result = null;

		//运行时异常
		if (ex instanceof RuntimeException) {
			result = new RespBase<Object>(Code.HESSION_TIME_OUT);
		}

		// 返回json数据
		if (ex instanceof CalnotorException) {
			CalnotorException calnotorException = (CalnotorException) ex;

			// The exception's code, message and paramObj all go into the RespBase that is
			// serialized below.
			result = new RespBase<Object>(calnotorException.getRespCode(),
					calnotorException.getRestDesc(),calnotorException.getParamObj(),"");
		} else {
			result = new RespBase<Object>(Code.SYSTEM_ERROR);
		}

		try {
			// The result is serialized with fastjson. If the write fails, the failure is only
			// logged and the empty ModelAndView is still returned.
			response.getWriter().write(JSON.toJSONString(result));
		} catch (IOException ioe) {
			LOGGER.error("GlobalExceptionHandler write cause IOException", ioe);
		}
		return modelAndView;
	}
}
