/*
 * Keeps a flag for each of 10 levels and saves them as record 1 in a record store. getInstance
 * loads the flags once, or writes the defaults if the store is empty. unlockLevel sets a flag and
 * rewrites the whole record. Both open the store only for that access and close it in finally.
 */
package com.valroto.lao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Screen;

public class SaveData {

    private static SaveData instance = null;
    /**
     * One entry per level, where 1 means unlocked. The constructor unlocks level 0.
     */
    private int[] unlockFlags = new int[10];

    /**
     * Returns the live array, so changes made by callers are written at the next unlockLevel.
     */
    public final int[] getUnlockFlags() {
        return unlockFlags;
    }

    public static SaveData getInstance() {
        if (instance == null) {
            instance = new SaveData();
            SaveData save = instance;
            save.openStore();

            // Any failure while reading is swallowed, which leaves the constructor defaults or the
            // flags read so far.
            try {
                if (save.getStore().getNumRecords() != 0) {
                    byte[] record = save.getStore().getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(record);
                    DataInputStream dis = new DataInputStream(bais);

                    // The record holds 10 ints written by DataOutputStream, 40 bytes in level
                    // order, the same layout serialize produces.
                    for(int i = 0; i < save.unlockFlags.length; ++i) {
                        save.unlockFlags[i] = dis.readInt();
                    }
                } else {
                    byte[] data = save.serialize();
                    save.getStore().addRecord(data, 0, data.length);
                }
            } catch (Exception e) {
            } finally {
                save.closeStore();
            }
        }

        return instance;
    }

    private byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            int num = this.unlockFlags.length;

            for(int i = 0; i < num; ++i) {
                dos.writeInt(this.unlockFlags[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    private SaveData() {
        unlockFlags[0] = 1;
        // Replaces the field's initial value, so the name comes from Screen as set in
        // GameMidlet.init.
        storeName = Screen.getInstance().getStoreName();
    }

    private String storeName = "fruitassss";
    private RecordStore store = null;

    private void openStore() {
        // Throws IllegalArgumentException for a null name or a name shorter than 2 characters. An
        // open store is reused, and an open error is only printed, which leaves store null.
        if (storeName != null && storeName.length() >= 2) {
            try {
                if (store != null) {
                    return;
                }

                store = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }
    }

    private void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }

            store = null;
        }

    }

    private RecordStore getStore() {
        if (store == null) {
            openStore();
        }

        return store;
    }

    public final void unlockLevel(int level) {
        // Unlocks the following level; for example, level 3 sets index 4. For level 9 no flag
        // changes, but the flags are still saved.
        if (level < this.unlockFlags.length - 1) {
            this.unlockFlags[level + 1] = 1;
        }

        openStore();
        byte[] data = serialize();

        try {
            // Adds the record when the store is empty; otherwise it overwrites record 1.
            if (getStore().getNumRecords() == 0) {
                getStore().addRecord(data, 0, data.length);
            } else {
                getStore().setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore();
        }
    }


}
