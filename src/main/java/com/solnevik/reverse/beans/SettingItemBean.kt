/*
 * Data class with one item name, with equality and copy generated.
 */
package com.solnevik.reverse.beans

data class SettingItemBean(
    var itemName: String
)
