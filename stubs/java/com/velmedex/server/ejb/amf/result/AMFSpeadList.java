// Stand-in for the publishing server: one spread of a document in the spread list
package com.velmedex.server.ejb.amf.result;

public class AMFSpeadList {
    private String colourDoc;
    private String description;
    private String documentID;
    private String documentLabel;
    private String documentName2;
    private Integer documentSort;
    private Integer firstPageSEQ;
    private Float height;
    private String id;
    private String label;
    private int pageCount;
    private String previewType;
    private Float proportion;
    private Integer sort;
    private String updateOn;
    private Float width;

    public String getColourDoc() { return colourDoc; }
    public void setColourDoc(String colourDoc) { this.colourDoc = colourDoc; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDocumentID() { return documentID; }
    public void setDocumentID(String documentID) { this.documentID = documentID; }
    public String getDocumentLabel() { return documentLabel; }
    public void setDocumentLabel(String documentLabel) { this.documentLabel = documentLabel; }
    public String getDocumentName2() { return documentName2; }
    public void setDocumentName2(String documentName2) { this.documentName2 = documentName2; }
    public Integer getDocumentSort() { return documentSort; }
    public void setDocumentSort(Integer documentSort) { this.documentSort = documentSort; }
    public Integer getFirstPageSEQ() { return firstPageSEQ; }
    public void setFirstPageSEQ(Integer firstPageSEQ) { this.firstPageSEQ = firstPageSEQ; }
    public Float getHeight() { return height; }
    public void setHeight(Float height) { this.height = height; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public String getPreviewType() { return previewType; }
    public void setPreviewType(String previewType) { this.previewType = previewType; }
    public Float getProportion() { return proportion; }
    public void setProportion(Float proportion) { this.proportion = proportion; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getUpdateOn() { return updateOn; }
    public void setUpdateOn(String updateOn) { this.updateOn = updateOn; }
    public Float getWidth() { return width; }
    public void setWidth(Float width) { this.width = width; }
}
