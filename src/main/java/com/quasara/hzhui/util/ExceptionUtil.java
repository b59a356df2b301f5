package com.quasara.hzhui.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of exceptions for the logs.
 */
public class ExceptionUtil {

    /**
     * The throwable's full stack trace, causes included, as printed by printStackTrace.
     */
    public static String getThrowableMessage(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
