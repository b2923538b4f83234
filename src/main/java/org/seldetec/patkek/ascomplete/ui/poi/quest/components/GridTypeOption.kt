/*
 * Describes one grid choice: its tag value, label and icon ids, and an image flag.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.components

data class GridTypeOption(
    val tagValue: String,
    val label: Int,
    val globalLabel: Int,
    val iconRes: Int,
    val isImage: Boolean,
)
