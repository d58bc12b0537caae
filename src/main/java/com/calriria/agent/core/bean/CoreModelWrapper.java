/*
 * Groups many small JSON models under one outer class. The outer fields describe an uploaded file
 * and a commission record, and the nested static classes cover quantified statistics, opened-order
 * announcements, feedback with attachments, registration results, invite counts and
 * message-notification switches. Gson maps JSON keys to the public fields by name unless
 * @SerializedName says otherwise. Two nested types adapt to shared UI interfaces: KDXBItem builds
 * its own display sentence, and MsgSwitchSection wraps either a header or a switch item so one
 * list can hold both kinds of row.
 */
package com.calriria.agent.core.bean;

import com.google.gson.annotations.SerializedName;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.model.SectionEntity;
import com.calriria.agent.common.util.MathUtils;

import java.io.Serializable;
import java.util.List;

public class CoreModelWrapper {

    public String fileName;
    public String url;
    public String hash;
    /**
     * Being transient, this field is skipped by Gson and by Java serialization, so after parsing
     * it stays null unless it is assigned elsewhere.
     */
    public transient Object uploadTime;
    /**
     * The JSON key uploadTime lands here, not in the transient field of the same name above.
     */
    @SerializedName("uploadTime")
    public Object uploadTimeX;
    public String transactionTypeAlias;
    public String personName;
    public String personId;
    /**
     * This is a primitive int, while KDXBItem keeps the same commission as a Double.
     */
    public int commissionAmount;
    public String transactionType;
    public String logoUrl;
    public String originalFileName;
    public String orgName;
    public String orgId;


    /**
     * Wraps the list of monthly performance entries under the key body.
     */
    public static class QuantStatisticsResult {

        public List<QuantEntry> body;

    }

    public static class QuantEntry {
        public String month;

        public Double performanceAmount;
    }

    public static class QuantifyIndexData {

        public String name;
        public String personId;
        public Integer saleNum;
        public Integer rentNum;
        public Double performanceAmount;
        public Integer newHouse;
        /**
         * newCustomer and newLead start at 0 when built through the no-arg constructor, so an
         * omitted key leaves them 0; the other boxed counts stay null.
         */
        public Integer newCustomer = 0;
        public Integer newLead = 0;

    }

    /**
     * Announcement item for an opened order, exposed to list UIs through IDisplay.
     */
    public static class KDXBItem implements IDisplay {
        public String logoUrl;
        public String personId;
        public String personName;
        public String orgId;
        public String orgName;
        public Double commissionAmount;
        public String transactionType;
        public String transactionTypeAlias;

        @Override
        public String getDisplayName() {
            // Concatenates person name, transaction alias and commission. The commission first
            // goes through MathUtils.removeTrailingZeros. A null name or alias is printed as the
            // word null by Java string concatenation.
            return "恭喜" + personName + "，喜开一" + transactionTypeAlias + "单，收佣" + MathUtils.removeTrailingZeros(commissionAmount) + "元";
        }
    }

    /**
     * Commission totals and a performance percentage. All are boxed Doubles, so any of them is
     * null when its key is absent.
     */
    public static class QuantifyDetailData {
        public Double totalCommission;
        public Double alreadyIncomeAmount;
        public Double unCollectAmount;
        public Double performanceAmount;
        public Double performancePercent;
    }

    /**
     * Feedback entry. It is Serializable, and createdAt and updatedAt are primitive longs, so they
     * read 0 when missing.
     */
    public static class FeedbackItem implements Serializable {

        public String id;
        public String feedbackId;
        public String targetId;
        public String description;
        public long createdAt;
        public long updatedAt;

        public String cuid;
        public String city;
        public String ip;
        public String creatorId;
        public String creatorName;

        public String mobileBrand;
        public String mobileSystem;
        public String model;
        public String appVersion;

        public int unreadCount;

        /**
         * FeedbackAttachmentItem is Serializable as well, so the element type does not block
         * serializing the whole feedback item.
         */
        public List<FeedbackAttachmentItem> attachmentDtos;

    }

    public static class FeedbackAttachmentItem implements Serializable, ImageProvider {

        public String url;
        public String type;

        @Override
        public String getImgUrl() {
            return url;
        }

    }

    /**
     * Registration record. operatorTime is a primitive long and defaults to 0 when the key is
     * absent.
     */
    public static class RegisterResult {
        public String id;
        public String operatorId;
        public String operatorName;
        public String operatorOrgId;
        public long operatorTime;
        public String city;
        public String status;
        public String personName;
        public String personPhone;
        public String companyName;
        public String cityName;
        public String code;
        public String source;
    }

    /**
     * Counts of registered and activated invitees, both primitive ints defaulting to 0.
     */
    public static class AppInviteStatDto {
        public int regCount;
        public int activatedCount;
    }

    /**
     * A list row that is either a section header or a switch item, told apart by isHeader, so
     * header rows and item rows share one list.
     */
    public static class MsgSwitchSection implements SectionEntity {
        public boolean isHeader;
        public String header;
        public MsgSwitchItem data;

        /**
         * Header row: data stays null.
         */
        public MsgSwitchSection(String header) {
            this.isHeader = true;
            this.header = header;
        }

        /**
         * Item row: header is null, and a null data is stored as given.
         */
        public MsgSwitchSection(MsgSwitchItem data) {
            this.isHeader = false;
            this.header = null;
            this.data = data;
        }

        @Override
        public boolean isHeader() {
            return isHeader;
        }

        @Override
        public String getHeader() {
            return header;
        }
    }

    /**
     * One notification group with its description and its switch items.
     */
    public static class MsgGroupSwitch {
        public String description;
        public String groupName;
        public List<MsgSwitchItem> notifySwitchDtos;
    }

    /**
     * Wraps switch items under the key notifySwitchFormList, which is a different key from
     * notifySwitchDtos in MsgGroupSwitch.
     */
    public static class MsgSwitchSave {
        public List<MsgSwitchItem> notifySwitchFormList;
    }


    /**
     * One notification switch. Its value is a string, not a boolean.
     */
    public static class MsgSwitchItem {
        public String title;
        public String type;
        public String value;
        public String id;

        /**
         * Declared explicitly because defining the three-argument constructor removes Java's
         * implicit no-arg one.
         */
        public MsgSwitchItem() {
        }

        /**
         * This constructor leaves title null.
         */
        public MsgSwitchItem(String type, String value, String id) {
            this.type = type;
            this.value = value;
            this.id = id;
        }
    }
}
