/*
 * Shows a company's profile as labelled rows filled from two sources. A detailed profile supplies
 * founding year, staff count, address and contact numbers. A basic profile and the stock detail
 * supply the description, website, names and exchange. onCreateView must run before either
 * bindData, since both write to the views it looks up. Tapping the website row opens its shown
 * text in the in-app browser.
 */
package com.quaroza.stockdetail.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.stock.tools.LanguageUtil;

import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.fundamental.CompanyDetailProfile;
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.quote.CompanyProfileItemView;
import com.quaroza.stockdetail.R;

public class CompanyProfileFragment extends BaseLoaderFragment {


    private CompanyProfileItemView uiCompanyName;
    private CompanyProfileItemView uiCompanyEnName;
    private CompanyProfileItemView uiMarket;
    private CompanyProfileItemView uiEstablishDate;
    private CompanyProfileItemView uiEmployeeCount;
    private CompanyProfileItemView uiOfficeLocation;
    private CompanyProfileItemView uiWebsite;
    private CompanyProfileItemView uiZipCode;
    private CompanyProfileItemView uiPhone;
    private CompanyProfileItemView uiFax;
    private CompanyProfileItemView uiIntro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_company_profile, container, false);
        uiCompanyName = (CompanyProfileItemView) view.findViewById(R.id.cpv_company_name);
        uiCompanyEnName = (CompanyProfileItemView) view.findViewById(R.id.cpv_company_en_name);
        uiMarket = (CompanyProfileItemView) view.findViewById(R.id.cpv_market);
        uiEstablishDate = (CompanyProfileItemView) view.findViewById(R.id.cpv_establish_date);
        uiEmployeeCount = (CompanyProfileItemView) view.findViewById(R.id.cpv_employee_count);
        uiOfficeLocation = (CompanyProfileItemView) view.findViewById(R.id.cpv_office_location);
        uiWebsite = (CompanyProfileItemView) view.findViewById(R.id.cpv_website);
        uiZipCode = (CompanyProfileItemView) view.findViewById(R.id.cpv_zip_code);
        uiPhone = (CompanyProfileItemView) view.findViewById(R.id.cpv_company_phone);
        uiFax = (CompanyProfileItemView) view.findViewById(R.id.cpv_fax);
        uiIntro = (CompanyProfileItemView) view.findViewById(R.id.cpv_introduction);
        uiWebsite.setOnClickListener(onWebsiteClick);
        return view;
    }


    /**
     * Reads the row's displayed content, not a stored URL, so a tap before the website is bound,
     * or on empty text, does nothing.
     */
    private final View.OnClickListener onWebsiteClick = v -> {

        CharSequence text = ((CompanyProfileItemView) v).getContent();
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            Navigations.startInnerBrowser(getActivity(), text.toString());
        }
    };

    public void bindData(CompanyDetailProfile.DataBean profileDetailData){

        // A null detail clears these six rows so values from an earlier company do not stay on
        // screen; the name, market, website and intro rows are left untouched.
        if(profileDetailData == null){
            uiEstablishDate.setContent(null);
            uiEmployeeCount.setContent(null);
            uiOfficeLocation.setContent(null);
            uiZipCode.setContent(null);
            uiPhone.setContent(null);
            uiFax.setContent(null);
        }else {

            // The founding year and employee count are turned into text with String.valueOf before
            // display.
            uiEstablishDate.setContent(String.valueOf(profileDetailData.getYearFounded()));
            uiEmployeeCount.setContent(String.valueOf(profileDetailData.getEmployeeNum()));
            uiOfficeLocation.setContent(profileDetailData.getAddress());
            uiZipCode.setContent(profileDetailData.getZipCode());
            uiPhone.setContent(profileDetailData.getOfficePhone());
            uiFax.setContent(profileDetailData.getOfficeFax());
        }
    }

    public void bindData(CompanyProfile profile, StockDetail detail) {

        // Skips binding when the fragment is not visible, so data that arrives while hidden is
        // dropped until the next call.
        if (!isVisible()) {
            return;
        }

        // Each source is checked on its own, so a null one leaves only its own rows unchanged.
        if (detail != null) {
            uiMarket.setContent(detail.getExchange());
        }
        if (profile != null) {

            uiIntro.setContent(profile.getDescription());
            uiWebsite.setContent(profile.getWebsiteUrl());
            String nameCn = profile.getName();
            String nameEn = profile.getNameEN();

            // The condition reduces to non-Chinese UI or isEnName. A non-Chinese UI, or a Chinese
            // UI with a profile flagged as having an English name, shows only the English name.
            // Otherwise the Chinese name leads and the English name appears in its own row below.
            if (LanguageUtil.isNonChinese() || (!LanguageUtil.isNonChinese() && profile.isEnName())) {
                uiCompanyName.setContent(nameEn);
                uiCompanyEnName.setVisibility(View.GONE);
            }else {
                uiCompanyName.setContent(nameCn);
                uiCompanyEnName.setContent(nameEn);
                uiCompanyEnName.setVisibility(View.VISIBLE);
            }
        }
    }





}
