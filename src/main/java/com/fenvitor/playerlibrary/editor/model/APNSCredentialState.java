/*
 * Holds no fields, so all instances share one state: any two instances of exactly this class are
 * equal, and toString prints only the class header and closing brace.
 */
package com.fenvitor.playerlibrary.editor.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * State of an APNS credential. Its metrics point back to it.
 */
public class APNSCredentialState implements Serializable {

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash with no arguments hashes an empty array, which gives 1 for every instance,
        // so equal objects always share a hash code.
        return Objects.hash();
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class APNSCredentialState {\n");

        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
