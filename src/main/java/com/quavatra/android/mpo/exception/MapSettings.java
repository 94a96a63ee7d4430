package com.quavatra.android.mpo.exception;

import android.content.Context;
import android.view.View;

import com.quavatra.android.brivel.map.MapConfig;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.quavatra.android.mpo.fragments.map.overlay.HidpiBasemapTiles;
import com.quavatra.android.mpo.fragments.map.ui.BasemapCopyrightView;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

public class MapSettings extends MapConfig {

    @Override
    public String getTileUrlTemplate() {
        // A local stand-in server, when set, takes the place of the stage's tile host.
        final String server = AppSettings.getServerOverride();
        final String template = (server != null ? server + "/" : "https://" + AppSettings.getInstance().getBuildFlavor() + "tiles.example/") + "2.3/%1$d/%2$d/%3$d.jpeg";
        return template;
    }

    @Override
    public TileSourceFactory createTileSourceFactory() {
        return new HidpiBasemapTiles();
    }

    @Override
    public int getMinZoom() {
        // Together with getTileMaxZoom and getDefaultZoom, this keeps zoom between 7 and 19 and
        // starts it at 15.
        return 7;
    }

    @Override
    public int getTileMaxZoom() {
        return 19;
    }

    @Override
    public int getDefaultZoom() {
        return 15;
    }

    public View createCopyrightView(Context context) {
        return new BasemapCopyrightView(context);
    }

    public boolean showsCopyright() {
        return true;
    }

    @Override
    public int getVehicleIconRes(final EnumVehicle vehicle) {
        int retValue = 0;
        // Connection legs of type ptSaveConnection use the walking icon; every other vehicle keeps
        // the icon the base class returns.
        if (vehicle == EnumVehicle.ptSaveConnection) {
            retValue = R.drawable.ftbr_map_walk_ico;
        } else {
            retValue = super.getVehicleIconRes(vehicle);
        }
        return retValue;
    }

    @Override
    public int getTileWidth() {
        return 512;
    }

    @Override
    public int getTileHeight() {
        return 512;
    }

    @Override
    public float getLineScale(final EnumVehicle vehicle) {
        // Walking lines are drawn at scale 0.35 and all other vehicles at 0.45.
        float scale = 0.45f;
        switch (vehicle) {
            case walk:
                scale = 0.35f;
                break;
        }
        return scale;
    }
}
