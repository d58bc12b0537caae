/*
 * Describes one upload slot in a lease step: title, subtitle, photo limit, upload items and
 * attachment type, plus an optional certificate number, position, name and signatory. Each of the
 * three constructors fills a different subset. A field that a constructor does not take keeps its
 * Java default (null or 0), except maxVideoSize, which starts at 1.
 */
package com.calriria.agent.house.bean.lease;

import com.calriria.agent.house.bean.LeaseUploadItem;

import java.util.ArrayList;

public class LeaseStep5ItemViewModel {

    public String indexCertificateNumber;
    public int index;
    public String title;
    public String subTitle;
    public int maxPhotoSize;
    /**
     * No constructor sets this, so every instance starts with 1 unless a caller changes it.
     */
    public int maxVideoSize = 1;
    public ArrayList<LeaseUploadItem> uploadItems;
    public String attachmentType;
    public String name;
    public String signatory;




    /**
     * Sets index but leaves signatory null.
     */
    public LeaseStep5ItemViewModel(String indexCertificateNumber, int index, String title, String subTitle, int maxPhotoSize, ArrayList<LeaseUploadItem> uploadItems, String attachmentType, String name) {
        this.indexCertificateNumber = indexCertificateNumber;
        this.index = index;
        this.title = title;
        this.subTitle = subTitle;
        this.maxPhotoSize = maxPhotoSize;
        this.uploadItems = uploadItems;
        this.attachmentType = attachmentType;
        this.name = name;
    }

    /**
     * Short form. indexCertificateNumber, name and signatory stay null, and index stays 0.
     */
    public LeaseStep5ItemViewModel( String title, String subTitle,  int maxPhotoSize, ArrayList<LeaseUploadItem> uploadItems, String attachmentType) {
        this.title = title;
        this.subTitle = subTitle;
        this.maxPhotoSize = maxPhotoSize;
        this.uploadItems = uploadItems;
        this.attachmentType = attachmentType;
    }

    /**
     * Takes signatory where the first constructor takes index, so index stays 0 here.
     */
    public LeaseStep5ItemViewModel(String indexCertificateNumber, String signatory, String title, String subTitle, int maxPhotoSize, ArrayList<LeaseUploadItem> uploadItems, String attachmentType, String name) {
        this.indexCertificateNumber = indexCertificateNumber;
        this.signatory = signatory;
        this.title = title;
        this.subTitle = subTitle;
        this.maxPhotoSize = maxPhotoSize;
        this.uploadItems = uploadItems;
        this.attachmentType = attachmentType;
        this.name = name;
    }
}
