/*
 * Carries one token string, which Jackson maps to and from the JSON property "token"; equality,
 * hashing and the printed form all depend on that one field.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Result of an editor login.
 */
public class AuthorizationData implements Serializable {

    private String token = null;

    @JsonProperty("token")
    @ApiModelProperty(value = "")
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthorizationData authorizationData = (AuthorizationData) o;
        // Objects.equals treats two null tokens as equal, so two freshly built instances compare
        // equal.
        return Objects.equals(token, authorizationData.token);
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array: a null token gives 31, otherwise 31 plus the token's hash
        // code.
        return Objects.hash(token);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class AuthorizationData {\n");

        sb.append("    token: ").append(toIndentedString(token)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Puts four spaces after each newline so a multi-line value stays indented under its field
        // label.
        return o.toString().replace("\n", "\n    ");
    }

    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
