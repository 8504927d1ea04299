/*
 * Pairs a column name with a value to filter it by, one entry of the filters list that
 * PagedQueryParams carries; both are plain strings that Jackson maps to JSON properties of the
 * same names.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * One filter of a paged query.
 */
public class FilterParameter implements Serializable {

    private String columnName = null;

    @JsonProperty("columnName")
    @ApiModelProperty(value = "")
    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    private String filterValue = null;

    @JsonProperty("filterValue")
    @ApiModelProperty(value = "")
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilterParameter filterParameter = (FilterParameter) o;
        // Compares both fields, so a filter with the same value on another column is not equal.
        return Objects.equals(columnName, filterParameter.columnName) &&
            Objects.equals(filterValue, filterParameter.filterValue);
    }

    @Override
    public int hashCode() {
        // With both fields null this yields 31 * 31 = 961, since Arrays.hashCode starts at 1 and
        // adds 0 for each null.
        return Objects.hash(columnName, filterValue);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilterParameter {\n");

        sb.append("    columnName: ").append(toIndentedString(columnName)).append("\n");
        // Each field prints on its own line under the class header, so a list of filters prints
        // one block per entry.
        sb.append("    filterValue: ").append(toIndentedString(filterValue)).append("\n");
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
