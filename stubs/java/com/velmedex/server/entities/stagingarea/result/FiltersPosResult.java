// Stand-in for the publishing server: one condition of an import search filter
package com.velmedex.server.entities.stagingarea.result;

public class FiltersPosResult {
    private String columnName;
    private String description;
    private String filtersId;
    private String id;
    private String operator;
    private Integer sort;
    private String tableName;
    private String value;

    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getFiltersId() { return filtersId; }
    public void setFiltersId(String filtersId) { this.filtersId = filtersId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
