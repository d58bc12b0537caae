/*
 * Survey and image-upload settings for a house. Several display switches are Strings while
 * surveySwitch and openVr are booleans, so callers must compare the String flags by value instead
 * of treating them as true or false.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class HouseSurveyConfig implements Serializable {

    public String showAppointmentButton;
    public String showSurveyProcessButton;
    public boolean surveySwitch;
    public String surveyApply;
    public String showImageUploadButton;
    public String hideAppointmentButtonReason;
    public String surveyed;
    public String showImgUploadBtnInMore;
    public String hideImageUploadButtonReason;
    public boolean openVr;
    public String surveyAppointmentId;
    public String showAppointmentBtnInMore;
    /**
     * Three separate image-type lists, each holding CommonModel entries for one group of
     * properties.
     */
    public List<CommonModelWrapper.CommonModel> businessImageTypes;
    public List<CommonModelWrapper.CommonModel> residentialImageTypes;
    public List<CommonModelWrapper.CommonModel> otherImageTypes;
    public List<String> surveyWays;
    public List<String> cameramanSurveyWays;
    public SurveyConfig surveyConfig;

    /**
     * Nested rule set with its own surveySwitch. It is a separate field from the outer
     * surveySwitch, and nothing here keeps the two in sync.
     */
    public static class SurveyConfig implements Serializable {

        public boolean buSurveySwitch;
        public boolean businessCheckRule;
        public List<String> businessClasses;
        /**
         * Nullable Double, so an absent amount reads as null rather than 0.
         */
        public Double businessImageAmount;
        public List<String> businessSubclasses;
        public List<String> residentialSubclasses;
        public List<String> reSaleSurveyWays;
        public List<String> allPropertySubclasses;
        public List<String> allPropertyClasses;
        public List<String> buSaleSurveyWays;
        public List<String> residentialClasses;
        public String residentialImageRule;
        public boolean residentialCheckRule;
        public List<String> reRentSurveyWays;
        public List<String> buHouseStatuses;
        public List<String> buRentSurveyWays;
        public boolean surveySwitch;
        public List<String> reHouseStatuses;
    }

}
