/*
 * Formats messages as "[tag] message", adds "[AlipaySDK]" and a local timestamp in front, and
 * hands the line to a replaceable static sink, which by default writes to Log.i with the tag
 * "AlipaySDK". Every level method goes through write and produces the same kind of line; only
 * logError appends a stack trace.
 */
package app.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.logging.LogSink;

/**
 * Central logging facade for the alipay module.
 * Forwards formatted messages to a pluggable LogSink.
 */
public class AlipayLogger {

	/**
	 * Public and mutable: assign another LogSink to send output elsewhere, or null to drop all
	 * logging.
	 */
	public static LogSink logger = message -> Log.i("AlipaySDK", message);

	public static void logInfo(String tag, String message) {
		write(formatMessage(tag, message));
	}

	public static void write(String message) {
		try {
			if (logger != null) {
				// For example, logInfo("Pay", "ok") produces "[AlipaySDK] <yyyy-MM-dd HH:mm:ss>
				// [Pay] ok".
				String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.format(new Date());
				logger.log(String.format(
						"[AlipaySDK] %s %s", timestamp, message));
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * th must be non-null, because stackTraceToString runs before write and its exception is not
	 * caught there.
	 */
	public static void logError(String tag, String message, Throwable th) {
		write(formatMessage(tag, message) + " " + stackTraceToString(th));
	}

	public static void logDebug(String tag, String message) {
		write(formatMessage(tag, message));
	}

	public static void logException(Throwable ex) {
		// A null exception is ignored.
		if (ex == null) {
			return;
		}
		try {
			write(stackTraceToString(ex));
		} catch (Throwable ignored) {
		}
	}

	public static String stackTraceToString(Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static void logWarn(String tag, String message) {
		write(formatMessage(tag, message));
	}

	public static String formatMessage(String tag, String message) {
		// A null tag or message becomes empty, so formatMessage(null, "x") gives "[] x".
		String t = tag == null ? "" : tag;
		String msg = message == null ? "" : message;
		return String.format("[%s] %s", t, msg);
	}

	public static void logVerbose(String tag, String message) {
		write(formatMessage(tag, message));
	}
}
