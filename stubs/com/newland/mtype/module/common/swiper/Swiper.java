// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.swiper;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface Swiper {

    ReadUmsSwiperResult readSwiperTrack(SwiperReadModel[] models, TrackSecurityPaddingType paddingType, int keyIndex, byte[] random, byte[] data, String model, byte[] extra);
}
