/*
 * A saved login entry for switching between accounts, extending AuthAccessToken with phone, email,
 * uuid, login type, institution account and a UI checked flag. toJsonArray and fromJsonArrayString
 * are a pair. Saving deep-copies the list, clears checked, encrypts each token and phone, then
 * serializes. Loading parses, then decrypts the token and phone of each entry. User identity is
 * compared by uuid.
 */
package com.quaroza.kernel.data.account;

import android.text.TextUtils;

import base.stock.tools.DesUtils;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.AuthAccessToken;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwitchAccount extends AuthAccessToken {
    /**
     * A TypeToken is needed because erasure leaves List<SwitchAccount>.class unavailable; Gson
     * reads the element type from this captured Type.
     */
    private static Type LIST_TYPE = new TypeToken<List<SwitchAccount>>(){}.getType();
    private String phone;
    private String email;
    String nickName;
    String uuid;
    LoginType loginType = LoginType.PHONE;
    String institutionAccount;
    boolean checked = false;
    private int telCode;

    public SwitchAccount(int telCode, String phone, String email, String uuid, LoginType loginType
            , AuthAccessToken authAccessToken, String institutionAccount) {
        this.telCode = telCode;
        this.phone = phone;
        this.email = email;
        this.uuid = uuid;
        this.loginType = loginType;
        this.institutionAccount = institutionAccount;
        updateAuthAccessToken(authAccessToken);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTelCode(int telCode) {
        this.telCode = telCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getInstitutionAccount() {
        return institutionAccount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns a mutable empty list when parsing yields null. Each entry's phone must have been
     * stored encrypted by toJsonArray, since it is run through DesUtils.decrypt unconditionally.
     */
    public static List<SwitchAccount> fromJsonArrayString(String arrayString) {
        List<SwitchAccount> list = GsonHelper.fromJson(arrayString, LIST_TYPE);
        if (list != null) {
            for (SwitchAccount account : list) {
                account.decryptAccessToken();
                account.setPhone(DesUtils.decrypt(account.getOriginalPhone()));
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public static String toJsonArray(List<SwitchAccount> list) {
        // Works on a Gson round-trip copy, so clearing checked and encrypting the token and phone
        // leave the caller's objects readable; checked is never persisted.
        if (CollectionUtil.isEmpty(list)) return "[]";
        list = copyList(list);
        for (SwitchAccount account : list) {
            account.setChecked(false);
            account.encryptAccessToken();
            account.setPhone(DesUtils.encrypt(account.getOriginalPhone()));
        }
        return GsonHelper.toJson(list);
    }

    /**
     * Fills telCode lazily from AccountKernelModel when it is zero or negative, and caches the
     * parsed value in the field. The String local shadows the field only inside the if block, so
     * the return reads the int field.
     */
    public int getTelCode() {
        if (telCode <= 0) {
            String telCode = AccountKernelModel.getPhoneCode(false);
            if (!TextUtils.isEmpty(telCode)) {
                this.telCode = NumberUtil.parseInt(telCode, this.telCode);
            }
        }
        return telCode;
    }

    //---深拷贝list
    private static List<SwitchAccount> copyList(List<SwitchAccount> list) {
        // An empty input gives Collections.emptyList(), which is immutable; toJsonArray returns
        // before reaching this case.
        if (CollectionUtil.isEmpty(list)) return Collections.emptyList();
        return GsonHelper.fromJson(GsonHelper.toJson(list),
                new TypeToken<List<SwitchAccount>>() {}.getType());
    }

    public String getEncodedPhone() {
        return StringUtil.encodePhone(phone);
    }

    public String getOriginalPhone() {
        return phone;
    }

    public String getEncodedEmail() {
        return StringUtil.encodeEmail(email);
    }

    public String getEncodedInstitutionAccount() {
        return StringUtil.encodeInstitution(institutionAccount);
    }

    public String getOriginalEmail() {
        return email;
    }

    public boolean isPhoneAccount() {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isQuickLoginAccount() {
        return LoginType.QUICK == loginType;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
    }


    //----------账户对比
    public boolean isSameUser(SwitchAccount dVal) {
        return dVal != null && StringUtil.equalsNonEmpty(getUuid(), dVal.getUuid());
    }

    //是当前用户
    public boolean isCurrentUser() {
        return StringUtil.equalsNonEmpty(AccountKernelModel.getUuid(), getUuid());
    }

    /**
     * uuid 不相同即为不同用户
     */
    public boolean isDiffUser(SwitchAccount dValAccount) {
        // && binds before ||: a null argument gives true; otherwise the result is true only when
        // this uuid is non-empty and differs. So an entry with an empty uuid is never reported as
        // a different user.
        return dValAccount == null || !TextUtils.isEmpty(getUuid())
                && !TextUtils.equals(getUuid(), dValAccount.getUuid());
    }
}
