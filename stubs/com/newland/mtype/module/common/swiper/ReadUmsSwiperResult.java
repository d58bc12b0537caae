// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.swiper;

/**
 * A card swipe read by the reader. No reader is ever connected here, so nothing implements this.
 */
public interface ReadUmsSwiperResult {

    SwipRespCode getResultCode();

    Account getAccount();

    byte[] getAdditionData();

    String getKsn();

    byte[] getSecondTrackData();

    byte[] getSecondTrackValidAndSeriveCode();

    /**
     * The card account read from the track.
     */
    interface Account {
        String getAcctNo();

        String getAcctHashId();
    }
}
