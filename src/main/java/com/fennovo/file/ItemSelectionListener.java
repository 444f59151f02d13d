/*
 * Single callback that receives the name of a selected item.
 */
package com.fennovo.file;

public interface ItemSelectionListener {
    void onItemSelected(String itemName);
}
