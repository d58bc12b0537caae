// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.store;

/**
 * No reader is ever connected here, so nothing implements this.
 */
public interface StoreModule {

    int getRecordCount(String fileName);

    void addRecord(String fileName, byte[] data);

    byte[] getRecord(String fileName, int index, byte[] field1, byte[] field2);

    void updateRecord(String fileName, int offset, byte[] field1, byte[] field2, byte[] data);

    void initRecord(String fileName, int recordLen, int field1Offset, int field1Len, int field2Offset, int field2Len);
}
