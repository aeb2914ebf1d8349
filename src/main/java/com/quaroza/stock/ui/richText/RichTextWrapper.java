package com.quaroza.stock.ui.richText;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows text with markers (such as ImageResolver's image marker) in a TextView: each added
 * resolver turns its markers into spans, and a tap on one goes to that resolver's listener.
 */
public class RichTextWrapper {

    /**
     * Turns the markers it knows in the text into spans.
     */
    public interface Resolver {
        void resolve(TextView textView, SpannableStringBuilder text, OnRichTextListener listener);
    }

    public interface OnRichTextListener {
        /**
         * @param marker the marker text that was tapped.
         */
        void onClick(TextView textView, String marker);
    }

    private final TextView textView;
    private final Map<Class<? extends Resolver>, Resolver> resolvers = new LinkedHashMap<>();
    private final Map<Class<? extends Resolver>, OnRichTextListener> listeners = new LinkedHashMap<>();

    public RichTextWrapper(TextView textView) {
        this.textView = textView;
    }

    public void addResolver(Class<? extends Resolver> resolverClass) {
        try {
            resolvers.put(resolverClass, resolverClass.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Resolver needs a public no-argument constructor: " + resolverClass, e);
        }
    }

    public void setOnRichTextListener(Class<? extends Resolver> resolverClass, OnRichTextListener listener) {
        listeners.put(resolverClass, listener);
    }

    public void setText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        for (Map.Entry<Class<? extends Resolver>, Resolver> entry : resolvers.entrySet()) {
            entry.getValue().resolve(textView, builder, listeners.get(entry.getKey()));
        }
        textView.setMovementMethod(ClickableMovementMethod.getInstance());
        textView.setText(builder);
    }
}
