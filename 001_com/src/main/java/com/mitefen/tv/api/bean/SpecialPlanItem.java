/*
 * Gson-mapped pair of a PlayTime and a Video, matching the two arguments of SpecialPlan's Video
 * constructor.
 */
package com.mitefen.tv.api.bean;

import com.google.gson.annotations.SerializedName;

public class SpecialPlanItem {


    @SerializedName("playTime")
    private PlayTime playTime;
    /**
     * Filled from the JSON key specialPlan, despite the field name.
     */
    @SerializedName("specialPlan")
    private Video video;

    public Video getVideo() {
        return video;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }
}
