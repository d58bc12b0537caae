/*
 * Adapts search-history entries to a sectioned, checkable list. An item is either a header
 * carrying only a title, or a row wrapping a SearchHistorytem whose building id and name feed the
 * IBuildSearch methods. When the other object is an IBuildSearch, equality follows the building id
 * and name rather than identity.
 */
package com.calriria.agent.house.bean;

import android.text.TextUtils;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.common.model.SectionEntity;

import java.io.Serializable;

public class HistorySection implements SectionEntity, ICheckEntity, IBuildSearch, Serializable {
    public boolean isHeader;
    public String header;
    public CommonModelWrapper.SearchHistorytem data;
    private boolean isChecked;

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public String getHeader() {
        return header;
    }

    public HistorySection(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public HistorySection(CommonModelWrapper.SearchHistorytem data) {
        this.isHeader = false;
        this.header = null;
        this.data = data;
    }

    /**
     * Builds the history item from a BuildItem plus the garden id and name, so building results
     * and history rows share one type.
     */
    public HistorySection(CommonModelWrapper.BuildItem item, String gardenId, String gardenName) {
        this.isHeader = false;
        this.header = null;
        this.data = new CommonModelWrapper.SearchHistorytem(item,gardenId,gardenName);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String getDisplayName() {
        // Header rows have null data, so these getters return an empty string for them instead of
        // failing.
        return data != null ? data.buildingName : "";
    }

    @Override
    public String getBuildId() {
        return data != null ? data.buildingId : "";
    }

    @Override
    public String getBuildName() {
        return data != null ? data.buildingName : "";
    }

    @Override
    public boolean equalsBuild(IBuildSearch obj) {
        if (data == obj) {
            return true;
        }

        // When data is present, a match needs both the building id and the name to be equal under
        // TextUtils.equals, which treats two nulls as equal. When there is no data, only a null
        // obj matches.
        return data != null ?
                (TextUtils.equals(data.buildingId, obj.getBuildId())
                        && TextUtils.equals(data.buildingName, obj.getBuildName()))
                : obj == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IBuildSearch) {
            return equalsBuild((IBuildSearch) obj);
        }
        return super.equals(obj);
    }
}
