/*
 * Builds a static map image URL for a free-text address. getGoogleMapImageUrl geocodes the address
 * through the platform Geocoder. If it finds a position, it builds the query string with a fixed
 * zoom, size and map type, plus a red marker at the found coordinates. Any failure yields null.
 */
package com.zalvora.inigoandroid.utilitys;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.io.IOException;
import java.util.List;

class GoogleMapUtility {

    private static final String TAG = "GoogleMapUtility";

    /**
     * Query parameter names paired with the fixed values below; the base of the URL comes from a
     * string resource.
     */
    private static final String MAP_COORDINATES = "center";
    private static final String MAP_TYPE = "maptype";
    private static final String MAP_VIEW_TYPE = "staticmap";
    private static final String MAP_ZOOM = "zoom";
    private static final int ZOOM = 13;
    private static final String MAP_IMAGE_SIZE = "size";
    private static final String SIZE = "1080x720";
    private static final String TYPE = "roadmap";
    private static final String MAP_MARKER_COLOR = "markers";
    private static final String COLOR = "color:red";
    private static final String MAP_MARKER_LABEL = "label";
    private static final String LABEL = ".";
    /**
     * Up to five geocoder matches are requested, but only the first is used.
     */
    private static final int MAX_RESULT = 5;

    @Nullable
    static String getGoogleMapImageUrl(Context context, @NonNull String address) {
        LatLng latLng = getLocationFromAddress(context, address);
        if (latLng == null) {
            return null;
        }

        String imageUrl = setStaticGoogleImage(latLng, address);
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        return imageUrl;
    }

    /**
     * The map centre is the encoded address text, while the marker uses the geocoded coordinates.
     * For "Main St 1" at 52.1, 4.3 the tail is
     * staticmap?center=Main%20St%201&zoom=13&size=1080x720&maptype=roadmap&markers=color:red|label:.|52.1,4.3.
     */
    private static String setStaticGoogleImage(@NonNull LatLng latLng, String address) {
        StringBuilder sb = new StringBuilder();

        sb.append(InigoContext.getString(R.string.google_map_api_url))
                .append(MAP_VIEW_TYPE)
                .append("?")
                .append(MAP_COORDINATES)
                .append("=")
                .append(Uri.encode(address))
                .append("&")
                .append(MAP_ZOOM)
                .append("=")
                .append(ZOOM)
                .append("&")
                .append(MAP_IMAGE_SIZE)
                .append("=")
                .append(SIZE)
                .append("&")
                .append(MAP_TYPE)
                .append("=")
                .append(TYPE)
                .append("&")
                .append(MAP_MARKER_COLOR)
                .append("=")
                .append(COLOR)
                .append("|")
                .append(MAP_MARKER_LABEL)
                .append(":")
                .append(LABEL)
                .append("|")
                .append(latLng.latitude)
                .append(",")
                .append(latLng.longitude);

        String strImageUrl = sb.toString();
        Logger.d(TAG, "getImageUrl = " + strImageUrl + " \n " + address);
        return strImageUrl;
    }

    @Nullable
    private static LatLng getLocationFromAddress(@NonNull Context context, @NonNull String strAddress) {
        // With no geocoding backend on the device, the result is null and no lookup is made. The
        // lookup itself runs synchronously, and both an IOException from it, which is printed, and
        // an empty result also yield null.
        if (Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(context);

            try {
                List<Address> addressList = geocoder.getFromLocationName(strAddress, MAX_RESULT);

                if (addressList != null && addressList.size() > 0) {
                    Address location = addressList.get(0);
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
