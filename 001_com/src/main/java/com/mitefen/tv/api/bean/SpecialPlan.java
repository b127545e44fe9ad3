/*
 * Database row for a scheduled play item: it inherits its video data from PlayItem and adds a play
 * type and a start hour and minute, which are copied from a PlayTime when the row is built from a
 * Video.
 */
package com.mitefen.tv.api.bean;

import com.github.gfx.android.orma.annotation.Column;
import com.github.gfx.android.orma.annotation.Table;
import com.mitefen.tv.screen.media.PlayItem;

import org.jetbrains.annotations.NotNull;

@Table
public class SpecialPlan extends PlayItem{



    /**
     * Copied from PlayTime.getType() in the Video constructor; the other two constructors leave it
     * at 0.
     */
    @Column
    private int playType;

    /**
     * 开始视频时间
     */
    @Column
    private int hour;
    @Column
    private int min;

    public SpecialPlan(@NotNull Video video,PlayTime playTime) {
        super(video);
        playType=playTime.getType();
        hour=playTime.getHour();//开始时间小时
        min=playTime.getMin();
    }

    public SpecialPlan(int type, @NotNull String filePath) {
        super(type, filePath);
    }

    /**
     * Needed to create instances with no arguments; hour, min and playType stay at 0.
     */
    public SpecialPlan() {
    }

    public int getPlayType() {
        return playType;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
