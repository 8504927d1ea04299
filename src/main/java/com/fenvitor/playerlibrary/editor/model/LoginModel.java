/*
 * Pairs a username with a password as two JSON-mapped strings; equality, hashing and toString all
 * cover both fields.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Credentials sent to the editor login.
 */
public class LoginModel implements Serializable {

    /**
     * Starts null; by default Jackson writes a null field as JSON null unless the mapper is
     * configured to skip nulls.
     */
    private String username = null;

    @JsonProperty("username")
    @ApiModelProperty(value = "")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String password = null;

    @JsonProperty("password")
    @ApiModelProperty(value = "")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginModel loginModel = (LoginModel) o;
        // Compares both fields, so the same username with another password gives a different
        // model.
        return Objects.equals(username, loginModel.username) &&
            Objects.equals(password, loginModel.password);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal models hash alike because both methods use the same two fields.
        return Objects.hash(username, password);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class LoginModel {\n");

        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    password: ").append(toIndentedString(password)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Null-safe check: two nulls are equal, a null and a non-null are not, and otherwise
     * a.equals(b) decides.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
