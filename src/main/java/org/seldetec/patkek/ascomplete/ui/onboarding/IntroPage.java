package org.seldetec.patkek.ascomplete.ui.onboarding;

/**
 * Holds one onboarding page as two int values, a title and a description, with value equality.
 */
public final class IntroPage {
    public final int description;
    public final int title;

    /**
     * The argument order is title, then description, while the fields are declared the other way
     * round.
     */
    public IntroPage(int title, int description) {
        this.title = title;
        this.description = description;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntroPage)) {
            return false;
        }
        IntroPage introPage = (IntroPage) obj;
        return this.title == introPage.title && this.description == introPage.description;
    }

    public final int hashCode() {
        // Computed as title*31 + description. For example, title 2 and description 5 give 67.
        return Integer.hashCode(this.description) + (Integer.hashCode(this.title) * 31);
    }

    public final String toString() {
        return "IntroPage(title=" + this.title + ", description=" + this.description + ")";
    }
}
