/*
 * Callback receiving the task whose row in the panel was clicked.
 */
package com.bravator.qdayed.ui;

import com.bravator.qdayed.model.ConfigModel;

public interface OnItemClickListener {

    void onItemClick(ConfigModel c);

}
