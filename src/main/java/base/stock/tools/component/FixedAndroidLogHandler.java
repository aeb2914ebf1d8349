package base.stock.tools.component;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Sends java.util.logging records (the MQTT client's) to logcat, at the level each one has, with
 * its logger's last name as tag.
 */
public class FixedAndroidLogHandler extends Handler {

    @Override
    public void publish(LogRecord record) {
        if (record == null || !isLoggable(record)) {
            return;
        }
        String name = record.getLoggerName() == null ? "jul" : record.getLoggerName();
        String tag = name.substring(name.lastIndexOf('.') + 1);
        if (tag.length() > 23) {
            tag = tag.substring(0, 23);
        }
        int level = record.getLevel().intValue();
        int priority = level >= Level.SEVERE.intValue() ? Log.ERROR
                : level >= Level.WARNING.intValue() ? Log.WARN
                : level >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        String message = record.getMessage();
        if (record.getParameters() != null && message != null) {
            message = java.text.MessageFormat.format(message, record.getParameters());
        }
        Log.println(priority, tag, message + (record.getThrown() == null ? "" : "\n" + Log.getStackTraceString(record.getThrown())));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
