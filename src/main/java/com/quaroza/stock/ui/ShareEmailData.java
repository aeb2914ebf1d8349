/*
 * Holds an email share's subject, body and recipient list, storing the given references as passed.
 */
package com.quaroza.stock.ui;

import java.util.ArrayList;

class ShareEmailData {
    String          subject;
    String          content;
    ArrayList<String> recipients;

    public ShareEmailData(String subject, String content, ArrayList<String> recipients) {
        this.subject = subject;
        this.content = content;
        this.recipients = recipients;
    }
}
