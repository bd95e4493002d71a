/*
 * An empty class with no fields or methods.
 */
package com.elvivio.yueyue.widget;

public class MoMoRefreshGridView{
}
