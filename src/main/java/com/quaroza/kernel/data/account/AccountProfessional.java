package com.quaroza.kernel.data.account;

import base.stock.tools.GsonHelper;

/**
 * Whether the user is a professional investor, and whether the professional questionnaire has
 * been answered.
 */
public class AccountProfessional {
    private boolean professional;
    private boolean questionnaireDone;

    public static AccountProfessional fromJson(String json) {
        return GsonHelper.fromJson(json, AccountProfessional.class);
    }

    public boolean isProfessional() {
        return professional;
    }

    public void setProfessional(boolean professional) {
        this.professional = professional;
    }

    public boolean isQuestionnaireDone() {
        return questionnaireDone;
    }
}
