/*
 * Section title row; AdminAdapter binds its text into the header title.
 */
package com.fenvitor.player.library.admin.views.admin;

public class HeaderItem extends Item
{
    public String text;
    public int    icon;
}
