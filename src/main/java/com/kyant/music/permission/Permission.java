/*
 * Immutable value record for one runtime permission: the platform permission string, a display
 * name, a description, and whether the app can run without it. Equality and hashing cover all four
 * fields, so two instances built from the same arguments compare equal and hash alike.
 */
package com.kyant.music.permission;

import kotlin.UnsignedKt;

public final class Permission {
    public final boolean isOptional;
    public final String name;
    public final String permission;
    public final String description;

    public Permission(String permission, String name, String description, boolean isOptional) {
        this.permission = permission;
        this.name = name;
        this.description = description;
        this.isOptional = isOptional;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Permission)) {
            return false;
        }
        Permission permission = (Permission) obj;
        return UnsignedKt.areEqual(this.permission, permission.permission) && UnsignedKt.areEqual(this.name, permission.name) && UnsignedKt.areEqual(this.description, permission.description) && this.isOptional == permission.isOptional;
    }

    /**
     * The fields are folded in the order permission, name, description, isOptional, with
     * multiplier 31. For example, field hashes 1, 2 and 3 with isOptional true give
     * ((1*31+2)*31+3)*31+1231 = 33037.
     */
    public final int hashCode() {
        int result = this.permission.hashCode() * 31;
        result = (this.name.hashCode() + result) * 31;
        result = (this.description.hashCode() + result) * 31;
        return Boolean.hashCode(this.isOptional) + result;
    }

    public final String toString() {
        return "Permission(permission=" + this.permission + ", name=" + this.name + ", description=" + this.description + ", isOptional=" + this.isOptional + ")";
    }
}
