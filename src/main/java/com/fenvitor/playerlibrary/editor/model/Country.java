/*
 * Describes a country by ISO code and display name, both bound through Jackson to JSON properties
 * of the same names; two instances are equal, hash alike and print alike when both fields match.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A country that notifications can target.
 */
public class Country implements Serializable {

    /**
     * ISO code, as used in a notification's region list.
     */
    private String iso = null;

    @JsonProperty("iso")
    @ApiModelProperty(value = "")
    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    private String niceName = null;

    @JsonProperty("niceName")
    @ApiModelProperty(value = "")
    public String getNiceName() {
        return niceName;
    }

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Country country = (Country) o;
        // Both fields must match, so the same ISO code with a different niceName counts as a
        // different country; a null field matches only another null.
        return Objects.equals(iso, country.iso) &&
            Objects.equals(niceName, country.niceName);
    }

    @Override
    public int hashCode() {
        // Field order affects the value: hash(iso, niceName) generally differs from hash(niceName,
        // iso), because Arrays.hashCode weights each element by its position.
        return Objects.hash(iso, niceName);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Country {\n");

        sb.append("    iso: ").append(toIndentedString(iso)).append("\n");
        sb.append("    niceName: ").append(toIndentedString(niceName)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // A value such as "a\nb" becomes "a\n    b", lining the second line up under the field.
        return o.toString().replace("\n", "\n    ");
    }

    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
