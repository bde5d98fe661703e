/*
 * Connects one VideoData to whichever VideoView currently shows it. attachView pushes the data at
 * once, detachView forgets the view, and recordVideoView reports to the view only while one is
 * attached. The position and caption fields are stored and returned unchanged; they start at 0 ms
 * and off.
 */
package com.obdaro.android.mln.app.ui.stream.video;

import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.Shareable;
import com.google.common.base.Strings;
import com.ixrotor.android.mln.streams.adapter.PresentableViewHolder;

/**
 * Holds a video cell's data and the playback state the cell saves while it has no player: the
 * position to resume from and whether captions are on. It lives with the data, so that state
 * outlives the holder showing it.
 */
public class VideoPresenter implements PresentableViewHolder.Presenter<VideoPresenter.VideoView> {

    public interface VideoView {
        void setData(VideoData data);

        void onRecordVideoView(Category cat, Subcategory subcat, String title, String link);

        Shareable.Share getShareData();

        void share(Shareable.Share data);
    }

    private final VideoData data;
    private VideoView view;
    private long position = 0L;
    private boolean ccOn = false;

    public VideoPresenter(VideoData data) {
        this.data = data;
    }

    @Override
    public void attachView(VideoView view) {
        // The view is stored before setData runs, so the presenter already points at it if the
        // view calls back during setData.
        this.view = view;
        view.setData(data);
    }

    @Override
    public void detachView() {
        // From here on, recordVideoView does nothing until a view attaches again.
        view = null;
    }

    public String getContent() {
        return data.getContent();
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean getCcOn() {
        return ccOn;
    }

    public void setCcOn(boolean ccOn) {
        this.ccOn = ccOn;
    }

    /**
     * Hands the attached view the video-view event's values. Without a subcategory nothing is
     * recorded; a missing title is recorded as the video URL.
     */
    public void recordVideoView() {
        Subcategory subcategory = data.getSubcategory();
        if (view != null && subcategory != null) {
            // A null URL becomes an empty link, so with no title and no URL both values are empty
            // strings.
            String link = Strings.nullToEmpty(data.getVideoUrl());
            String title = data.getTitle() != null ? data.getTitle() : link;
            view.onRecordVideoView(subcategory.getParent(), subcategory, title, link);
        }
    }
}
