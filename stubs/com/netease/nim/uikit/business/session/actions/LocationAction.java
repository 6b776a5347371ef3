// Stand-in for the NetEase NIM UI kit's location action of the "+" panel (位置): after the location permission is
// granted through the chat's MessageModuleProxy, the app's LocationProvider (NimUIKit.getLocationProvider) picks
// the position, which is sent as a location message with the address it answers.
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.MessageModuleProxy;
import com.netease.nimlib.sdk.msg.MessageBuilder;

public class LocationAction extends BaseAction {
    public LocationAction() {
        super(R.drawable.nim_action_base, R.string.nim_action_location);
    }

    @Override
    public void onClick() {
        ((MessageModuleProxy) getContainer().proxy).requestLocationPermission(this);
    }

    @Override
    public void onPermissionGranted() {
        // Unlike the kit's LocationAction, which skips the request when no LocationProvider is
        // registered, this stub calls the provider with no null check.
        NimUIKit.getLocationProvider().requestLocation(getActivity(), (longitude, latitude, address) ->
                sendMessage(MessageBuilder.createLocationMessage(getAccount(), getSessionType(), latitude, longitude, address)));
    }
}
