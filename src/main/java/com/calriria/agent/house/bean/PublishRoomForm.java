/*
 * Form for publishing a room; its facility, picture and evaluation lists reuse the nested classes
 * of PublishRoomDto.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class PublishRoomForm implements Serializable {
    public boolean beEvaluationPerson;
    public String rentType;
    public String source;
    public String roomId;
    public String houseId;
    public List<PublishRoomDto.PublishFacilityDto> facilityList;
    public String lease;
    public String bizType;

    public String title;

    public List<PublishRoomDto.PublishPictureDto> publishInteriorPictureList;

    public List<PublishRoomDto.PublishPictureDto> publishLayoutPictureList;

    public List<PublishRoomDto.PublishEvaluationDto> publishEvaluationList;

    public String id;

    /**
     * Every new form starts with source APP; other fields stay null or false until set.
     */
    public PublishRoomForm() {
        source = "APP";
    }
}
