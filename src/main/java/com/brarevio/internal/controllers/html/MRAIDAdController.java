/*
 * HTML ad controller for MRAID ads that takes all of its behaviour unchanged from
 * HTMLAdController.
 */
package com.brarevio.internal.controllers.html;

import com.brarevio.internal.controllers.AdController;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

public class MRAIDAdController extends HTMLAdController {
    public MRAIDAdController(SpotXAd ad, SpotXAdGroup adGroup, AdController.View acView) {
        super(ad, adGroup, acView);
    }
}
