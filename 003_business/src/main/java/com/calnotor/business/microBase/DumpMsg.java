/*
 * Writes text to files and writes stack traces to debug logs. dump writes a string as UTF-8 to a
 * file, appending by default, and prints an error rather than throwing on failure. The printStack
 * overloads for commons-logging Log and SLF4J Logger walk the current thread's stack. They skip
 * the leading Thread and BaseAnnotationService frames and any framework, reflection, JUnit or
 * Eclipse frames, stop after an optional class prefix, and log the text at debug level. A further
 * overload logs an exception's message and full trace instead.
 */
package com.calnotor.business.microBase;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.slf4j.Logger;
import org.springframework.util.StringUtils;

/**
 * 日志记录类
 *
 */
public class DumpMsg {

    /**
     * 将获得的字符串写入目录
     *
     * @param filename
     * @param message
     */
    public static void dump(String filename, String message) {
        // Appends to an existing file rather than truncating it.
        dump(filename, message, true);
    }

    /**
     * 将获得的字符串写入特定目录
     *
     * @param filename
     * @param message
     * @param append
     */
    public static void dump(String filename, String message, boolean append) {
        FileOutputStream fileWriter = null;
        DataOutputStream dataWriter = null;
        BufferedWriter bufferWriter = null;
        try {
            File file = new File(filename);
            // append false truncates the file. A missing parent directory makes this throw, and
            // the catch below only prints the error, so the caller never learns of the failure.
            fileWriter = new FileOutputStream(file, append);
            dataWriter = new DataOutputStream(fileWriter);
            bufferWriter = new BufferedWriter(new OutputStreamWriter(dataWriter, "UTF-8"));
            bufferWriter.write(message);
        } catch (Exception e) {
            System.out.println(String.format("on dump file [%1$s] error:%2$s", filename, e.getMessage()));
        } finally {
            // Released from the outermost wrapper inward; any of them may still be null if
            // construction failed partway.
            ReleaseObject.release(bufferWriter);
            ReleaseObject.release(dataWriter);
            ReleaseObject.release(fileWriter);
        }
    }

    public static void printStack(Log logger, String tagName, String message) {
        // A null prefix means the whole stack is walked.
        printStack(logger, tagName, message, null);
    }

    /**
     * 打印异常日志
     *
     * @param logger
     * @param tagName
     * @param message
     * @param stopClassPrefix
     */
    public static void printStack(Log logger, String tagName, String message, String stopClassPrefix) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        printWriter.print(String.format("%1$s\r\n", message));
        // first stays true only while frames belong to java.lang.Thread or BaseAnnotationService,
        // and it is never reset once a different frame is seen. This drops the leading
        // getStackTrace frame, but the frames of printStack itself are still printed.
        boolean first = true;
        for (StackTraceElement traceElement : elements) {
            if ((!traceElement.getClassName().startsWith("java.lang.Thread")) && (!traceElement.getClassName().startsWith("com.product.component.BaseAnnotationService"))) {
                first = false;
            }
            // A frame is printed only after the leading block ends and only if it is outside the
            // listed prefixes. The java.lang prefix also excludes every later java.lang.Thread
            // frame.
            if (
                    (!first) &&
                            (!traceElement.getClassName().startsWith("org.springframework")) &&
                            (!traceElement.getClassName().startsWith("sun.reflect")) &&
                            (!traceElement.getClassName().startsWith("java.lang")) &&
                            (!traceElement.getClassName().startsWith("org.junit")) &&
                            (!traceElement.getClassName().startsWith("org.eclipse"))
            ) {
                printWriter.println("\tat " + traceElement);
            }
            // Stops at the first frame whose class starts with stopClassPrefix, inclusive; null or
            // empty means the whole stack.
            if ((!StringUtils.isEmpty(stopClassPrefix)) && (traceElement.getClassName().startsWith(stopClassPrefix))) {
                break;
            }
        }
        // Produces "tag error:--->message" followed by one "\tat frame" line per frame kept.
        String outMessage = String.format("%1$s error:--->%2$s", tagName, stringWriter.toString());

        // The stack is walked and formatted even when debug logging is disabled; only the output
        // is discarded.
        logger.debug(outMessage);
        printWriter.close();
        try {
            stringWriter.close();
        } catch (Exception e) {
            logger.debug(String.format("%1$s error CloseException:--->%2$s", tagName, e.getMessage()));
        }
    }

    public static void printStack(Logger logger, String tagName, String message) {
        printStack(logger, tagName, message, null);
    }

    /**
     * Same walk and filtering as the commons-logging overload above, for an SLF4J Logger; the two
     * copies must be changed together.
     */
    public static void printStack(Logger logger, String tagName, String message, String stopClassPrefix) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        printWriter.print(String.format("%1$s\r\n", message));
        boolean first = true;
        for (StackTraceElement traceElement : elements) {
            if ((!traceElement.getClassName().startsWith("java.lang.Thread")) && (!traceElement.getClassName().startsWith("com.product.component.BaseAnnotationService"))) {
                first = false;
            }
            if (
                    (!first) &&
                            (!traceElement.getClassName().startsWith("org.springframework")) &&
                            (!traceElement.getClassName().startsWith("sun.reflect")) &&
                            (!traceElement.getClassName().startsWith("java.lang")) &&
                            (!traceElement.getClassName().startsWith("org.junit")) &&
                            (!traceElement.getClassName().startsWith("org.eclipse"))
            ) {
                printWriter.println("\tat " + traceElement);
            }
            if ((!StringUtils.isEmpty(stopClassPrefix)) && (traceElement.getClassName().startsWith(stopClassPrefix))) {
                break;
            }
        }
        String outMessage = String.format("%1$s error:--->%2$s", tagName, stringWriter.toString());
        logger.debug(outMessage);
        printWriter.close();
        try {
            stringWriter.close();
        } catch (Exception e) {
            logger.debug(String.format("%1$s error CloseException:--->%2$s", tagName, e.getMessage()));
        }
    }

    /**
     * Logs the exception itself rather than the current thread's stack, as two debug entries: the
     * message and the full printed trace.
     */
    public static void printStack(Logger logger, String tagName, Exception ex, String message) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);

        // With an empty message, only the exception's message is logged. For example, message
        // "load" and exception message "timeout" give "load -> timeout".
        message = StringUtils.isEmpty(message) ? ex.getMessage() : String.format("%1$s -> %2$s", message, ex.getMessage());
        logger.debug(String.format("%1$s error msg:--->%2$s", tagName, message));

        logger.debug(String.format("%1$s error detail:--->%2$s", tagName, stringWriter.toString()));
        printWriter.close();
        try {
            stringWriter.close();
        } catch (Exception e) {
            logger.debug(String.format("%1$s error CloseException:--->%2$s", tagName, e.getMessage()));
        }
    }
}
