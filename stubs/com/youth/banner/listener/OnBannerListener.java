// Stand-in for Banner 1.4.x (com.youth.banner), not served: called with the position of the tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
