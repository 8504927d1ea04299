/*
 * Menu row: the label and the action a tap on it runs.
 */
package com.fenvitor.player.library.admin.views.admin;

import android.view.View;

public class MenuItem extends Item
{
    public String name;
    public View.OnClickListener action;
}
