/*
 * Gson-mapped model of a screen of entries: one single banner, a banner list, and titled segments
 * that each hold plates describing an icon, text and click action. fromJson builds the whole tree,
 * isTodayBirthday reports whether the single banner carries a thumbnail, and addBirthdayBanner
 * moves that banner to the head of the banner list. Each plate's predicates read specialType,
 * clickType and appJumpType to decide what a tap does.
 */
package com.quaroza.stock.data;

import android.content.Context;
import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.annotations.SerializedName;
import com.quaroza.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyPlates {

    /**
     * Filled from the JSON key single_banner, while the two lists use their own field names as
     * keys.
     */
    @SerializedName("single_banner")
    Banner singleBanner;

    public List<Banner> banner;

    public List<Segment> plates;

    /**
     * Parses the JSON text passed in title into a MyPlates through GsonHelper.
     */
    public static MyPlates fromJson(String title) {
        return GsonHelper.fromJson(title, MyPlates.class);
    }

    public Banner getSingleBanner() {
        return singleBanner;
    }

    public void setSingleBanner(Banner singleBanner) {
        this.singleBanner = singleBanner;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Segment> getPlates() {
        return plates;
    }

    public void setPlates(List<Segment> plates) {
        this.plates = plates;
    }

    /**
     * True only when a single banner exists and its thumbnail is non-empty.
     */
    public boolean isTodayBirthday() {
        return singleBanner != null && !TextUtils.isEmpty(singleBanner.thumbnail);
    }

    public void addBirthdayBanner() {
        // Creates the list when it is absent so the insert below has a target.
        if (banner == null) {
            banner = new ArrayList<>();
        }
        // Index 0 puts the single banner ahead of any banners already in the list.
        banner.add(0, singleBanner);
    }

    public static class Segment {

        public String title;
        /**
         * Starts empty so addPlate works right after construction; setItems can replace it,
         * including with null.
         */
        public List<Plate> items = new ArrayList<>();

        public Segment(String title) {
            this.title = title;
        }

        public List<Plate> getItems() {
            return items;
        }

        public void setItems(List<Plate> items) {
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void addPlate(Plate plate) {
            // A null plate is ignored, and so is any add while items is null.
            if (plate != null && items != null)
                items.add(plate);
        }
    }

    public static class Banner {
        /**
         * Package-private fields filled by Gson from the keys type, thumbnail and ref.
         */
        int type;
        String thumbnail;
        String ref;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }
    }

    /**
     * One entry, built either by Gson from server JSON or by the constructor from local resources.
     */
    public static class Plate {

        public String name;
        public boolean dot;  // 显示红点
        public String specialContent;
        public int drawable;  // 本地图标
        public String icon;   // 服务器端图标
        public String content;
        @SerializedName("app_jump_type")
        public int appJumpType;   // 客户端跳转类型
        @SerializedName("click_type")
        public int clickType;   // 点击类型
        @SerializedName("call_phone")
        public String callPhone;   // 电话
        @SerializedName("jump_url")
        public String jumpUrl;     //跳转地址
        public String popup;     // 弹窗内容
        @SerializedName("special_type")
        public int specialType;   // 特殊类型
        public int id;
        @SerializedName("login_user")
        public boolean needLogin;


        public int getDrawable() {
            return drawable;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getAppJumpType() {
            return appJumpType;
        }

        public void setAppJumpType(int appJumpType) {
            this.appJumpType = appJumpType;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        public String getCallPhone() {
            return callPhone;
        }

        public void setCallPhone(String callPhone) {
            this.callPhone = callPhone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getPopup() {
            return popup;
        }

        public void setPopup(String popup) {
            this.popup = popup;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSpecialContent() {
            return specialContent;
        }

        public void setSpecialContent(String specialContent) {
            this.specialContent = specialContent;
        }

        public boolean isDot() {
            return dot;
        }

        public void setDot(boolean dot) {
            this.dot = dot;
        }

        public int getSpecialType() {
            return specialType;
        }

        public void setSpecialType(int specialType) {
            this.specialType = specialType;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getContent() {
            // A null or empty specialContent falls back to content, so special text always wins
            // when present.
            return !TextUtils.isEmpty(specialContent) ? specialContent : content;
        }

        public int getContentColor(Context context) {
            // Follows the same choice as getContent: reward_red_notice when specialContent is
            // shown, otherwise the theme's tertiary text color.
            return !TextUtils.isEmpty(specialContent) ? ResourceUtil.getColor(R.color.reward_red_notice) : ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary);
        }

        public boolean isRewardCenter() {
            // The specialType codes 2, 6 and 3 each select one of the three special entries.
            return specialType == 2;
        }

        public boolean isInviteFriend() {
            return specialType == 6;
        }

        public boolean isFeedBack() {
            return specialType == 3;
        }

        public boolean isGoToMyActivities() {
            // Each app-jump predicate requires clickType APP and then tests a single appJumpType
            // value between 1 and 6.
            return clickType == ClickType.APP && appJumpType == 1;
        }

        public boolean isGoToMyFavor() {
            return clickType == ClickType.APP && appJumpType == 2;
        }

        public boolean isGoToFeedback() {
            return clickType == ClickType.APP && appJumpType == 3;
        }

        public boolean isGoToOnlineConsult() {
            return clickType == ClickType.APP && appJumpType == 4;
        }

        public boolean isGoToZendesk() {
            return clickType == ClickType.APP && appJumpType == 6;
        }

        public boolean isGoToScoreMall() {
            return clickType == ClickType.APP && appJumpType == 5;
        }

        public boolean isLocalData() {
            // A nonzero drawable resource id marks a plate with a local icon; Gson-built plates
            // keep 0 unless the JSON sets drawable.
            return drawable != 0;
        }

        public Plate(int nameRes, int contentRes, int drawable, int clickType, String jumpUrl, String popup, int appJumpType, String callPhone) {
            // Resolves nameRes and contentRes to strings through ResourceUtil; specialContent,
            // icon, specialType, id and needLogin keep their defaults.
            this.name = ResourceUtil.getString(nameRes);
            this.content = ResourceUtil.getString(contentRes);
            this.drawable = drawable;
            this.clickType = clickType;
            this.jumpUrl = jumpUrl;
            this.popup = popup;
            this.appJumpType = appJumpType;
            this.callPhone = callPhone;
        }

        public String getJumpToWebUrl() {
            // Returns jumpUrl only for WEB clicks and null for every other click type, so callers
            // can test for null.
            return clickType == ClickType.WEB ? jumpUrl : null;
        }

        /**
         * Integer codes compared against clickType, with the annotation type serving as a holder
         * for these constants.
         */
        public @interface ClickType {
            int WEB = 1;
            int POPUP = 2;
            int APP = 3;
            int PHONE = 4;
        }
    }
}
