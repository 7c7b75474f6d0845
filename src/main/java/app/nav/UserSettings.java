/*
 * Pair of int settings with value equality. A daily-reminder flag is read from the lowest bit of
 * importance.
 */
package app.nav;

public final class UserSettings {

    public int importance;
    public int level;

    public final boolean getDailyReminder() {
        // Example: importance 5 (binary 101) gives true, and importance 4 (binary 100) gives
        // false.
        return (this.importance & 1) != 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserSettings)) {
            return false;
        }
        UserSettings settings = (UserSettings) o;

        if (this.importance != settings.importance) {
            return false;
        }
        if (this.level != settings.level) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.importance;
        // Example: importance 2 and level 3 give 2*31 + 3 = 65.
        hashCode = hashCode * 31 + this.level;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("UserSettings(importance=");
        sb.append(this.importance);
        sb.append(", level=");
        sb.append(this.level);
        sb.append(')');
        return sb.toString();
    }
}
