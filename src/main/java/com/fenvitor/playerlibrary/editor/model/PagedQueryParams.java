/*
 * Bundles a page number, a page size and a list of FilterParameter entries into one query object
 * mapped to JSON through Jackson. Equality, hashing and toString cover all three fields, with the
 * filters compared and printed entry by entry through FilterParameter's own methods.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Paging and filters of a paged query.
 */
public class PagedQueryParams implements Serializable {

    /**
     * Boxed, so an unset page number stays null rather than 0; no range is checked here.
     */
    private Integer pageNumber = null;

    @JsonProperty("pageNumber")
    @ApiModelProperty(value = "")
    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    private Integer pageSize = null;

    @JsonProperty("pageSize")
    @ApiModelProperty(value = "")
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Starts as an empty list, so callers can add filters without setting one.
     */
    private List<FilterParameter> filters = new ArrayList<FilterParameter>();

    @JsonProperty("filters")
    @ApiModelProperty(value = "")
    public List<FilterParameter> getFilters() {
        return filters;
    }

    /**
     * Stores the given reference rather than a copy and accepts null, after which getFilters
     * returns null and toString prints "null".
     */
    public void setFilters(List<FilterParameter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PagedQueryParams pagedQueryParams = (PagedQueryParams) o;
        return Objects.equals(pageNumber, pagedQueryParams.pageNumber) &&
            Objects.equals(pageSize, pagedQueryParams.pageSize) &&
            Objects.equals(filters, pagedQueryParams.filters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageNumber, pageSize, filters);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class PagedQueryParams {\n");

        sb.append("    pageNumber: ").append(toIndentedString(pageNumber)).append("\n");
        sb.append("    pageSize: ").append(toIndentedString(pageSize)).append("\n");
        // The list prints through its own toString, and each embedded newline gains four spaces,
        // so every filter block nests one level deeper under its label.
        sb.append("    filters: ").append(toIndentedString(filters)).append("\n");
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
