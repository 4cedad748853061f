/*
 * Resolves messages by code from Spring's MessageSource in the caller's locale and falls back to a
 * default text. The source is held in a static field, so static callers can use it without
 * injection.
 */
package com.calnotor.business.config;

import java.text.MessageFormat;
import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 国际化: 按返回码取消息(spring.messages.basename), 语言取请求属性 lang(RemoteAspect 放入),
 * 无对应消息时用传入的缺省消息
 */
@Component
public class I18nUtil implements MessageSourceAware {

    /**
     * Static so that getMessage works without injection; it stays null until Spring calls
     * setMessageSource.
     */
    private static MessageSource messageSource;

    @Override
    public void setMessageSource(MessageSource messageSource) {
        I18nUtil.messageSource = messageSource;
    }

    public static String getMessage(String code, String defaultMsg, Object... args) {
        if (messageSource == null) {
            // Before wiring, only the default text is formatted; for example "{0} left" with
            // argument 3 gives "3 left", and with no arguments the text is returned unchanged,
            // braces included.
            return (defaultMsg == null || args == null || args.length == 0) ? defaultMsg : MessageFormat.format(defaultMsg, args);
        }
        return messageSource.getMessage(code, args, defaultMsg, getLocale());
    }

    /**
     * The locale comes from the request attribute lang, first as a Locale, then as a string such
     * as "zh_CN"; otherwise, or outside any request, from LocaleContextHolder.
     */
    private static Locale getLocale() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        Object lang = attributes == null ? null : attributes.getAttribute("lang", RequestAttributes.SCOPE_REQUEST);
        if (lang instanceof Locale) {
            return (Locale) lang;
        }
        if (lang != null && !lang.toString().isEmpty()) {
            return org.springframework.util.StringUtils.parseLocale(lang.toString());
        }
        return LocaleContextHolder.getLocale();
    }
}
