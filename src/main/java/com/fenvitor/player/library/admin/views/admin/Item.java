/*
 * Empty base type; AdminAdapter picks each row's layout from its subclass.
 */
package com.fenvitor.player.library.admin.views.admin;

public class Item
{
}
