package app.nav;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * User profile record with names, id, birth date, city, country, photo, sex and a display name.
 * Equality checks all nine fields in turn. hashCode folds them in the same order, and toString
 * prints them under snake_case labels.
 */
public final class UserInfo {

    public String firstName;
    public String lastName;
    public int userId;
    public String birthDate;
    public String city;
    public String country;
    public String photo;
    public int sex;
    public String name;

    /** The VK id shown on the account screen: the user's id. */
    public int getVkId() {
        return userId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo info = (UserInfo) o;

        // Intrinsics.areEqual is a null-tolerant equals, so two null values of the same field
        // count as equal.
        if (!Intrinsics.areEqual(this.firstName, info.firstName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastName, info.lastName)) {
            return false;
        }
        if (this.userId != info.userId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.birthDate, info.birthDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.city, info.city)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.country, info.country)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo, info.photo)) {
            return false;
        }
        if (this.sex != info.sex) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, info.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // firstName and name are hashed directly, so both must be non-null here, even though
        // equals accepts nulls in them.
        int hashCode = this.firstName.hashCode();
        hashCode *= 31;
        // userId and sex are added as plain ints between the mixed string hashes, so the field
        // order must match equals.
        hashCode = (HashUtils.mixHash(this.lastName, hashCode, 31) + this.userId) * 31;

        hashCode = HashUtils.mixHash(this.birthDate, hashCode, 31);

        hashCode = HashUtils.mixHash(this.city, hashCode, 31);

        hashCode = HashUtils.mixHash(this.country, hashCode, 31);

        hashCode = (HashUtils.mixHash(this.photo, hashCode, 31) + this.sex) * 31;
        int fileSize = this.name.hashCode();
        return hashCode + fileSize;
    }

    @Override
    public final String toString() {
        // The labels (first_name, last_name, id, bdate) differ from the field names, so anything
        // that reads this text must use the labels.
        StringBuilder sb = new StringBuilder("UserInfo(first_name=");
        sb.append(this.firstName);
        sb.append(", last_name=");
        sb.append(this.lastName);
        sb.append(", id=");
        sb.append(this.userId);
        sb.append(", bdate=");
        sb.append(this.birthDate);
        sb.append(", city=");
        sb.append(this.city);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(", sex=");
        sb.append(this.sex);
        sb.append(", name=");
        return HashUtils.appendAndBuild(sb, this.name, ')');
    }
}
