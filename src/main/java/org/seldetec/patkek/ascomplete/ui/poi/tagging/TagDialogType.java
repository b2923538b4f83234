/*
 * These are the states a tagging dialog can take, including closed.
 */
package org.seldetec.patkek.ascomplete.ui.poi.tagging;

public enum TagDialogType {
    CREATE,
    EDIT,
    CLOSED,
    QUEST;
}
