package com.zalravio.clingsdk.example;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mitefen.tv.screen.R;
import com.zalravio.clingsdk.dmc.DMCControl;
import com.zalravio.clingsdk.dmc.activity.DmcBaseActivity;
import com.zalravio.clingsdk.entity.DeviceEntity;

/**
 * The SDK's controller in short: it lists the renderers it finds, and a tap on one casts the local video whose
 * path the intent gives ({@link #EXTRA_VIDEO}); "Search" searches again, which drops the renderers that are gone.
 */
public class CastExample extends DmcBaseActivity {
    public static final String EXTRA_VIDEO = "video";

    ArrayAdapter<DeviceEntity> renderers;
    /** The last cast, to pause, seek, stop it and set the volume. */
    DMCControl control;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_cast_example;
    }

    @Override
    protected void initView() {
        renderers = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.renderers);
        list.setAdapter(renderers);
        list.setOnItemClickListener((parent, view, position, id) ->
                control = sendVideo(renderers.getItem(position), getIntent().getStringExtra(EXTRA_VIDEO)));
        findViewById(R.id.search).setOnClickListener(view -> searchNetwork());
    }

    @Override
    protected void dmrAdded(DeviceEntity device) {
        renderers.add(device);
    }

    @Override
    protected void dmrRemoved(DeviceEntity device) {
        renderers.remove(device);
    }

    @Override
    protected void dmsAdded(DeviceEntity device) {
    }

    @Override
    protected void dmsRemoved(DeviceEntity device) {
    }
}
